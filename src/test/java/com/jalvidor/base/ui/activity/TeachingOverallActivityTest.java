/*
 * Tests for the teaching evaluation screen. PAPER is a template whose two %s slots take the
 * overdue flag and the first series' evaluated flag. open answers the detail request with the
 * filled paper and launches the screen with the tutor flag and ids as extras. The tests cover a
 * complete tutor submission, the locked overdue state and the waiting state.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeachingOverallActivityTest extends ServerTest {

    /**
     * The first series (is_teaching 0) has question 1301 with options 1 and 2. The second
     * (is_teaching 1) has question 1303 and is never evaluated.
     */
    private static final String PAPER = "{'id':61,'is_overdue':%s,'evaluate_answer_series_list':["
            + "{'is_teaching':0,'is_evaluate':%s,'question_list':[{'id':1301,'question':'Attitude','option_list':[{'id':1,'content':'Good'},{'id':2,'content':'Fair'}]}]},"
            + "{'is_teaching':1,'is_evaluate':false,'question_list':[{'id':1303,'question':'Clear','option_list':[{'id':7,'content':'Yes'}]}]}]}";

    private TeachingOverallActivity activity;

    private void open(boolean isTutor, boolean overdue, boolean tutorDone) {
        // The answer is registered before launch, because the screen requests the paper as it
        // opens; calling open again replaces it.
        answer("POST /teaching/evaluate/detail", 200, String.format(PAPER, overdue, tutorDone));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachingOverallActivity.class).putExtra("is_tutor", isTutor)
                .putExtra("planteachingstaffscopeid", 9001L).putExtra("temp_id", 61).putExtra("commentator", 2001L).putExtra("plan_id", 31L);
        activity = Robolectric.buildActivity(TeachingOverallActivity.class, intent).setup().get();
        settle();
    }

    @Test
    public void tutorRatesEveryQuestionAndSubmitsOnce() {
        open(true, false, false);
        View submit = activity.findViewById(R.id.titlebar_right);
        // Submitting with nothing answered shows a toast and opens no confirm dialog.
        submit.performClick();
        assertEquals(activity.getString(R.string.dialog_sure_all_question_answered), ShadowToast.getTextOfLatestToast());
        ((RadioGroup) activity.findViewById(R.id.rg_options)).check(2);
        ((RatingBar) activity.findViewById(R.id.ratingbar)).setRating(4);
        answer("POST /teaching/evaluate/add", 200, "null");
        submit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The last recorded request is the add. Rating 4 is sent as grade 4.0, and the choice of
        // option 2 on question 1301 is sent with score 0.
        String add = requests().get(requests().size() - 1);
        assertTrue(add, add.contains("\"temp_type\":\"evaluate\"") && add.contains("\"grade\":4.0")
                && add.contains("{\"question_id\":1301,\"option_id\":2,\"score\":0}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overdueLocksAndTheOtherPartysTurnWaits() {
        open(false, true, false);
        // An overdue paper disables the rating bar and the options and hides the submit button.
        assertFalse(activity.findViewById(R.id.ratingbar).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.titlebar_right).getVisibility());
        assertFalse(((RadioGroup) activity.findViewById(R.id.rg_options)).getChildAt(0).isEnabled());
        // Reopened as tutor with the first series already evaluated, the screen shows the
        // wait-for-learner message.
        open(true, false, true);
        assertEquals(activity.getString(R.string.wait_for_learner_assess),
                ((TextView) activity.findViewById(R.id.empty_no_data_text)).getText().toString());
    }
}
