/*
 * Checks how CustomDialogData, InterstitialData and SurveyData read a campaign JSON object. The
 * shared name, type, action and cancel fields come from the campaign helper, and the type-specific
 * fields from its content. Each test builds objects from lenient JSON literals (unquoted keys,
 * single quotes) and checks several getters at once by joining them into one space-separated
 * string. Robolectric runs them so that android.graphics.Color works.
 */
package com.beltenor.app42.iam.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Color;

import com.beltenor.app42.paas.sdk.android.App42Exception;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampaignDataTest {

    /**
     * Wraps the given content in a fixed campaign named spring with an open action and a close
     * cancel; the content is spliced in raw, so it must itself be a JSON literal.
     */
    private static JSONObject campaign(String type, String content) throws JSONException {
        return new JSONObject("{campaignName:'spring',type:'" + type + "',content:" + content
                + ",action:{name:'open',url:'http://127.0.0.1/offer',properties:{k:1}},cancel:{name:'close'}}");
    }

    @Test
    public void customDialogCarriesContentWithDefaultsAndRefusesBadCampaigns() throws Exception {
        CustomDialogData d = new CustomDialogData(campaign("Custom", "{crossStatus:'automate',autoTimeOut:5,"
                + "layoutType:'leftImage',layoutGravity:'top',backColor:'#ff0000',roundedCorner:true,"
                + "customTitle:{text:'Hi',size:'24px'},message1:{color:'#000000'},message2:{text:'two'}}"));
        assertEquals("spring Custom", d.getCampName() + " " + d.getInAppType());
        // Lower-case content values come back capitalised, automate becoming Automate and
        // leftImage becoming LeftImage, and the title size drops its px suffix, so '24px' reads as
        // 24.
        assertEquals("Automate 5 true LeftImage Top 24", d.getCrossStatus() + " " + d.getAutoTimeOut() + " "
                + d.isRoundCorner() + " " + d.getLayoutType() + " " + d.getLayoutGravity() + " " + d.getTitle().getSize());
        // Colour strings are parsed, so '#ff0000' gives Color.RED and '#000000' gives Color.BLACK.
        assertEquals(Color.RED, d.getBackgroundColor());
        assertEquals(Color.BLACK, d.getMessageLine1().getColor());
        assertNull(d.getMessageLine2()); // lines 2 and 3 only in a centred dialog

        CustomDialogData plain = new CustomDialogData(campaign("Custom", "{message2:{text:'two'}}"));
        // With almost no content the defaults show: Manual, NoImage, Center, no title, and size 18
        // for a line that sets only its text; with no layoutGravity the dialog counts as centred,
        // so message2 is kept.
        assertEquals("Manual NoImage Center null two 18", plain.getCrossStatus() + " " + plain.getLayoutType() + " "
                + plain.getLayoutGravity() + " " + plain.getTitle() + " " + plain.getMessageLine2().getText() + " "
                + plain.getMessageLine2().getSize());
        // Without backColor the background is white.
        assertEquals(Color.WHITE, plain.getBackgroundColor());

        // A null campaign is refused with the SDK's exception, while a colour string that cannot
        // be parsed surfaces as IllegalArgumentException.
        assertThrows(App42Exception.class, () -> new CustomDialogData(null));
        assertThrows(IllegalArgumentException.class, () -> new CustomDialogData(campaign("Custom", "{backColor:'reddish'}")));
    }

    @Test
    public void interstitialCarriesImageAndCouponAndAlertKeepsNoCancel() throws Exception {
        InterstitialData i = new InterstitialData(campaign("interstitial", "{backgroundImage:'bg.png',couponCode:'SAVE10'}"));
        // The lower-case type interstitial comes back capitalised, and an interstitial keeps its
        // cancel action.
        assertEquals("Interstitial bg.png SAVE10 true", i.getInAppType() + " " + i.getBackgroundImage() + " "
                + i.getCouponCode() + " " + (i.getCancelAction() != null));
        InterstitialData alert = new InterstitialData(campaign("Alert", "{}"));
        // The two spaces come from a missing backgroundImage reading as an empty string, while a
        // missing coupon reads as null and an alert has no cancel action.
        assertEquals("Alert  null null", alert.getInAppType() + " " + alert.getBackgroundImage() + " "
                + alert.getCouponCode() + " " + alert.getCancelAction());
    }

    @Test
    public void surveyCarriesQuestionsAndRefusesOnesWithoutThem() throws Exception {
        SurveyData s = new SurveyData(campaign("Survey", "{titleText:'Poll',questions:["
                + "{value:'q1',type:'singleChoice',text:'Best?',answers:[{value:'a',text:'A'},{value:'b',text:'B'}]},"
                + "{value:'q2',type:'text',text:'Why?'}]}"));
        SurveyData.Question q1 = s.getQuestions().get(0);
        // Traced: title Poll, 2 questions, the first question's id, type and text, its second
        // answer b with text B, and 0 choices for the text question that lists no answers.
        assertEquals("Poll 2 q1 singleChoice Best? b B 0", s.getTitle() + " " + s.getQuestions().size() + " "
                + q1.getQuestionId() + " " + q1.getQuestionType() + " " + q1.getQuestionText() + " "
                + q1.getmChoices().get(1).getValue() + " " + q1.getmChoices().get(1).getText() + " "
                + s.getQuestions().get(1).getmChoices().size());

        assertThrows(App42Exception.class, () -> new SurveyData(null));
        // An empty questions array is refused with the SDK's exception, while a missing questions
        // key or a question without text fails with JSONException instead.
        assertThrows(App42Exception.class, () -> new SurveyData(campaign("Survey", "{questions:[]}")));
        assertThrows(JSONException.class, () -> new SurveyData(campaign("Survey", "{titleText:'Poll'}")));
        assertThrows(JSONException.class, () -> new SurveyData(campaign("Survey", "{questions:[{value:'q',type:'text'}]}")));
    }
}
