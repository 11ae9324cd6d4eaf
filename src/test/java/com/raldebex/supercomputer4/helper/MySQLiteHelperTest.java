package com.raldebex.supercomputer4.helper;

import static org.junit.Assert.assertEquals;

import com.raldebex.supercomputer4.AppHost;
import com.raldebex.supercomputer4.bean.ItemBean;
import com.raldebex.supercomputer4.bean.NotificationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {

    private final MySQLiteHelper db = new MySQLiteHelper(AppHost.app());

    private static NotificationBean message(String text) {
        NotificationBean bean = new NotificationBean();
        bean.setDate("01 Jan 2026, 10:00 AM");
        bean.setMessage(text);
        return bean;
    }

    private static String texts(List<NotificationBean> list) {
        List<String> out = new ArrayList<>();
        for (NotificationBean bean : list) {
            out.add(bean.getMessage());
        }
        return out.toString();
    }

    @Test
    public void eachMessageTableListsNewestFirst() {
        db.addNotification(message("one"));
        db.addMotivationalProNotification(message("m1"));
        db.addNotification(message("two"));
        db.addMotivationalProNotification(message("m2"));
        db.addNotification(message("three"));

        assertEquals("[three, two, one]", texts(db.getAllNotifications()));
        assertEquals("[m2, m1]", texts(db.getAllMoticationalProNotifications()));
        assertEquals("[]", texts(db.getAllEnglishProNotifications()));
    }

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
