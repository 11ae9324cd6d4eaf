/*
 * Checks how ParseContent turns a chapter's JSON into dashboard tiles and exercise questions. The
 * tiles helper builds a chapter from item fragments, runs mDataComputation on it and then
 * setDashboardData on its item array, and reads each tile as its label and image resource name.
 * Parsing also fills static fields (the video names, the explainer video list, the exercise list),
 * so the tests read them after each call, and each call replaces what the last one left.
 */
package com.raldebex.supercomputer4.parse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.bean.DashboardBean;
import com.raldebex.supercomputer4.bean.QuestionBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParseContentTest {

    /**
     * org.json accepts single-quoted strings; the helper reparses and reprints with toString, so
     * mDataComputation gets standard JSON.
     */
    private static final String ONE_VIDEO = "{'dashboardType':'EXPLAINER VIDEO','dashboardItem':"
            + "[{'itemName':'E1','videoLink':'http://h/v/e1.mp4'}]}";
    private static final String TWO_VIDEOS = "{'dashboardType':'EXPLAINER VIDEO','dashboardItem':"
            + "[{'itemName':'E1','videoLink':'http://h/v/e1.mp4'},{'itemName':'E2','videoLink':'http://h/v/e2.mp4'}]}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ParseContent parse = new ParseContent(activity);

    /** Parses a chapter with the given items and returns its tiles as "label/image" strings. */
    private String tiles(String... items) throws Exception {
        String json = "{'subjectType':'S','chapterName':'C','dashboardItems':[" + String.join(",", items) + "]}";
        parse.mDataComputation(new JSONObject(json).toString());
        StringBuilder out = new StringBuilder();
        for (DashboardBean tile : parse.setDashboardData(new JSONObject(json).getJSONArray("dashboardItems"), "S")) {
            // The image is shown by its resource entry name, so the test does not depend on
            // generated ids.
            out.append(tile.getName()).append('/').append(activity.getResources().getResourceEntryName(tile.getImage())).append(' ');
        }
        return out.toString().trim();
    }

    /** Tiles follow the chapter's order, a type with no content gets none; one explainer video vs several. */
    @Test
    public void tilesFollowTheChapterAndTheExplainerCount() throws Exception {
        String exercise = "{'dashboardType':'EXERCISE','dashboardItem':{'itemName':'Ex','questionArray':[]}}";
        String emptySlides = "{'dashboardType':'SLIDE SHOW','dashboardItem':{'itemName':'S','imageLinksArray':[]}}";
        String animation = "{'dashboardType':'ANIMATION','dashboardItem':{'itemName':'A','videoLink':'http://h/v/a/'}}";
        // The empty slide show gets no tile, while the exercise with no questions still gets one;
        // the other tiles keep the chapter's order.
        assertEquals("Explainer Video/play_button_explainer Exercise/exercise_c Animation/play_button_animation",
                tiles(ONE_VIDEO, emptySlides, exercise, animation));
        assertEquals("a", ParseContent.video_name);
        assertEquals("e1.mp4", ParseContent.explainer_video_name);
        assertEquals("http://h/v/e1.mp4", ParseContent.explainer_video_uri);

        // Two explainer videos give one "Explainer Videos" tile and fill the list, in place of the
        // single-video tile and fields.
        assertEquals("Explainer Videos/explainer", tiles(TWO_VIDEOS));
        assertEquals(2, ParseContent.EXPLAINER_VIDEO_LIST.size());
        assertEquals("e2.mp4", ParseContent.EXPLAINER_VIDEO_LIST.get(1).getVideoName());
    }

    /** Choices get letter labels; the right answer takes the label of its first matching choice. */
    @Test
    public void rightAnswerIsRewrittenToItsLabelledChoice() throws Exception {
        tiles("{'dashboardType':'EXERCISE','dashboardItem':{'itemName':'Ex','questionArray':["
                + "{'head':'h','question':'q1','imageLink':'','answerChoices':['x','y','y'],'correctAnswer':'y'},"
                + "{'head':'h','question':'q2','imageLink':'i.png','answerChoices':['x','y'],'correctAnswer':'z'}]}}");
        List<QuestionBean> questions = ParseContent.EXERCISE_LIST;
        assertEquals(2, questions.size());
        assertEquals(Arrays.asList("a. x", "b. y", "c. y"), questions.get(0).getOptionList());
        // Both "b. y" and "c. y" match the answer y; the first match, b, is taken.
        assertEquals("b. y", questions.get(0).getRightAnswer());
        assertEquals("1", questions.get(0).getQuestionNo());
        // An answer matching no choice is left as written.
        assertEquals("z", questions.get(1).getRightAnswer());
        // Question numbers count from 1 in array order.
        assertEquals("2", questions.get(1).getQuestionNo());
    }
}
