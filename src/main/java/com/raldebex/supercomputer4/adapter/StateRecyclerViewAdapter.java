package com.raldebex.supercomputer4.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.raldebex.supercomputer4.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of strings that can be narrowed by a text filter. statelist is what is displayed;
 * statelistclone keeps the full set the filter searches.
 */
public class StateRecyclerViewAdapter extends RecyclerView.Adapter<StateRecyclerViewAdapter.StateHolder> implements Filterable
{
    private List<String> statelist;
    private List<String> statelistclone;
    onRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public interface onRecyclerViewItemClickListener
    {
        void onRecyclerviewItemclick(View view, String state);
    }


    public StateRecyclerViewAdapter(List<String> statelist)
    {
        this.statelist = statelist;
        // The full set is copied once, here. Items added to the passed list later are never
        // searched by the filter.
        statelistclone = new ArrayList<String>();
        statelistclone.addAll(statelist);
    }

    @Override
    public StateHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_recyclerview_list_item, parent, false);
        return new StateHolder(view);
    }

    @Override
    public void onBindViewHolder(final StateHolder holder, final int position)
    {
        holder.bindtext(statelist.get(position));
    }

    @Override
    public int getItemCount() {
        return statelist.size();
    }

    class StateHolder extends RecyclerView.ViewHolder
    {
        private TextView textView;

        public StateHolder(View itemView)
        {
            super(itemView);
            textView = (TextView) itemView;
        }

        public void bindtext(String text)
        {
            textView.setText(text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Reports the row's displayed text, not its position. A listener must be set
                    // through setonItemclicklistener before any row is clicked.
                    onRecyclerViewItemClickListener.onRecyclerviewItemclick(v, textView.getText().toString());
                }
            });
        }
    }

    @Override
    public Filter getFilter()
    {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults filterResults = new FilterResults();
                if (constraint != null && constraint.length() > 0)
                {
                    ArrayList<String> statearraylist = new ArrayList<String>();

                    for (String statename : statelistclone)
                    {

                        // Case-insensitive substring match, with only the constraint trimmed. For
                        // example, " ka " matches "Karnataka". A constraint of only spaces trims
                        // to "", which matches every name.
                        if (statename.toLowerCase().contains(constraint.toString().toLowerCase().trim()))
                        {
                            statearraylist.add(statename);
                        }
                    }
                    filterResults.count = statearraylist.size();
                    filterResults.values = statearraylist;
                }
                else
                {
                    // A null or empty constraint returns the full copy itself, not a new list, so
                    // statelist then refers to statelistclone.
                    filterResults.count = statelistclone.size();
                    filterResults.values = statelistclone;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                if (results.values != null)
                {
                    statelist = (List<String>) results.values;
                    notifyDataSetChanged();
                }
            }
        };

        return filter;
    }

    public void setonItemclicklistener(onRecyclerViewItemClickListener listener)
    {
        this.onRecyclerViewItemClickListener=listener;
    }
}
