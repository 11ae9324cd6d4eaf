/*
 * Checks that deleteVideo matches rows by file name alone and removes every row that has it. The
 * first row has "a.mp4" as its item name but another file name, so it must stay; the two rows with
 * file name "a.mp4" must both go, and the other rows come back in the order they were added.
 */
package com.raldebex.supercomputer4.helper;

import static org.junit.Assert.assertEquals;

import com.raldebex.supercomputer4.AppHost;
import com.raldebex.supercomputer4.bean.ItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {

    private final MySQLiteHelper db = new MySQLiteHelper(AppHost.app());

    @Test
    public void deleteVideoRemovesEveryRowOfThatFileNameOnly() {
        String[][] rows = {{"a.mp4", "x.mp4"}, {"A", "a.mp4"}, {"B", "b.mp4"}, {"A again", "a.mp4"}};
        for (String[] row : rows) {
            ItemBean video = new ItemBean();
            video.setItemName(row[0]);
            video.setFileName(row[1]);
            db.addVideos(video);
        }
        db.deleteVideo("a.mp4");

        List<String> left = new ArrayList<>();
        for (ItemBean video : db.getAllVideos()) {
            left.add(video.getItemName() + "=" + video.getFileName());
        }
        assertEquals("[a.mp4=x.mp4, B=b.mp4]", left.toString());
    }
}
