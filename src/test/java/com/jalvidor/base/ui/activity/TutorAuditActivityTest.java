/*
 * Drives the tutor evaluation screen through Robolectric against answers registered with
 * ServerTest's answer, and judges it by what it sends, shows and toasts. Each test opens the
 * screen with a stubbed detail answer and fills score fields found by walking the view tree. Some
 * tests then attach pictures through the activity-result path, and submitting means confirming the
 * dialog. The last entry in requests() is read as the add call, so uploads and the add must be
 * answered before submit. Read-only cases check hidden or disabled controls instead of requests.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.run.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TutorAuditActivityTest extends ServerTest {

    /**
     * Paper with one series of two questions, max scores 10 and 5, and pass score 12, written as
     * single-quoted JSON; %s becomes open's overdue flag, printed as true or false.
     */
    private static final String PAPER = "{'id':81,'pass_score':12,'is_overdue':%s,'evaluate_answer_series_list':["
            + "{'name':'Safety','question_list':[{'id':1101,'question':'Gear','max_score':10},{'id':1102,'question':'Tidy','max_score':5}]}]}";

    private TutorAuditActivity activity;

    /**
     * The detail answer must be registered before setup, because the screen asks for the paper
     * while it is created; settle then lets that answer reach the list. Each call replaces
     * activity, so one test can open the screen twice.
     */
    private void open(boolean isTutor, boolean overdue) {
        answer("POST /teaching/evaluate/detail", 200, String.format(PAPER, overdue));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorAuditActivity.class).putExtra("is_tutor", isTutor)
                .putExtra("planteachingstaffscopeid", 9001L).putExtra("task_id", 71).putExtra("commentator", 2001L)
                .putExtra("name", "Lena Park").putExtra("plan_id", 31L);
        activity = Robolectric.buildActivity(TutorAuditActivity.class, intent).setup().get();
        settle();
    }

    /**
     * Walks parent before children, so matches come in layout order and the nth et_score belongs
     * to the nth question row on screen.
     */
    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /**
     * Searches the activity's decor view only, not dialogs; throws IndexOutOfBoundsException when
     * fewer than n + 1 views carry the id.
     */
    private View view(int id, int n) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), id, found);
        return found.get(n);
    }

    /**
     * Returns the field's text after setting it, so a caller can see whether the screen refused
     * the value: typing 6 into the second question, whose max_score is 5, gives back "".
     */
    private String score(int n, String text) {
        EditText edit = (EditText) view(R.id.et_score, n);
        edit.requestFocus();
        edit.setText(text);
        return edit.getText().toString();
    }

    /**
     * Assumes the title-bar button opens a confirmation dialog; if validation shows a toast
     * instead, getLatestDialog returns an older dialog or null.
     */
    private void submit() {
        activity.findViewById(R.id.titlebar_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * A three-byte temp file is enough for the upload path. The result is delivered for request
     * code 1001 with position 0, so the picture goes to the first question.
     */
    private void addPicture() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Starting the activity first puts its intent where getNextStartedActivity finds it, which
        // receiveResult needs to match the result to the request.
        activity.startActivityForResult(new Intent(activity, PhotoClassifyActivity.class), 1001);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_urls", paths).putExtra("multiple_choose_item_pos", 0));
    }

    @Test
    public void tutorScoresEveryQuestionWithARemarkAndAPictureAndSubmits() throws Exception {
        open(true, false);
        // The first recorded request is the detail call made while the screen opened.
        assertTrue(requests().get(0).contains("\"temp_type\":\"teach\""));
        score(0, "8");
        score(1, "4");
        view(R.id.iv_insert_remark, 0).performClick();
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("Good start");
        remark.findViewById(R.id.dialog_positive).performClick();
        addPicture();
        // Registered after attaching and before submit, since uploads happen during submit; every
        // picture gets id 7.
        answer("POST /question/upload", 200, "{'file_store_id':7}");
        answer("POST /teaching/evaluate/add", 200, "null");
        submit();
        String add = requests().get(requests().size() - 1);
        // Score 8, the remark and file id 7 all belong to question 1101, the first row.
        assertTrue(add, add.contains("{\"question_id\":1101,\"option_id\":0,\"file_store_ids\":\"7\",\"remark\":\"Good start\",\"score\":8}"));
        // total is 8 + 4 = 12, and is_pass is checked as sent, 0.
        assertTrue(add, add.contains("\"total\":12") && add.contains("\"is_pass\":0"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureAttachedTwiceGetsAnIdForEachAndAnEmptyPaperIsNotSubmitted() throws Exception {
        open(true, false);
        score(0, "8");
        score(1, "4");
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // Position 0 gets two paths and position 1 gets one, since i runs from position up to 1.
        for (int position = 0; position < 2; position++) {
            ArrayList<String> paths = new ArrayList<>();
            for (int i = position; i < 2; i++) {
                paths.add(photo.getPath());
            }
            activity.startActivityForResult(new Intent(activity, PhotoClassifyActivity.class), 1001);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("image_urls", paths).putExtra("multiple_choose_item_pos", position));
        }
        answer("POST /question/upload", 200, "{'file_store_id':7}");
        answer("POST /teaching/evaluate/add", 200, "null");
        submit();
        String add = requests().get(requests().size() - 1);
        // Each path is uploaded on its own, so question 1101 gets "7,7" and 1102 gets "7".
        assertTrue(add, add.contains("{\"question_id\":1101,\"option_id\":0,\"file_store_ids\":\"7,7\""));
        assertTrue(add, add.contains("{\"question_id\":1102,\"option_id\":0,\"file_store_ids\":\"7\""));

        // With the detail call failing, the rebuilt screen has no questions, and submitting must
        // stop at the check toast instead of sending an empty paper.
        answer("POST /teaching/evaluate/detail", 500, "{}");
        activity = Robolectric.buildActivity(TutorAuditActivity.class, activity.getIntent()).setup().get();
        settle();
        activity.findViewById(R.id.titlebar_right).performClick();
        assertEquals(activity.getString(R.string.toast_check_all_question), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unscoredQuestionOrScoreAboveTheMaximumBlocksAndAFailedUploadUnlocks() throws Exception {
        open(true, false);
        // 6 is above the second question's max_score of 5, so the field keeps no text.
        assertEquals("", score(1, "6"));
        score(0, "8");
        // Only the first question is scored, so the check toast appears instead of the dialog.
        activity.findViewById(R.id.titlebar_right).performClick();
        assertEquals(activity.getString(R.string.toast_check_all_question), ShadowToast.getTextOfLatestToast());

        score(1, "5");
        addPicture();
        // The failed upload must stop the add request and give the inputs back: the score field is
        // enabled again and back closes the screen.
        answer("POST /question/upload", 500, "{}");
        submit();
        assertFalse(requests().toString().contains("evaluate/add"));
        assertTrue(view(R.id.et_score, 0).isEnabled());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overdueOrLearnerViewIsReadOnly() {
        // An overdue paper for the tutor has no submit or picture button; then a learner's view of
        // a paper that is not overdue has no submit button and disabled scores.
        open(true, true);
        assertEquals(View.GONE, activity.findViewById(R.id.titlebar_right).getVisibility());
        assertFalse(view(R.id.iv_insert_image, 0).isShown());
        open(false, false);
        assertEquals(View.GONE, activity.findViewById(R.id.titlebar_right).getVisibility());
        assertFalse(view(R.id.et_score, 0).isEnabled());
    }

    /**
     * Like open, but with caller-given questions, no is_overdue field and only the is_tutor extra.
     */
    private void openPaper(boolean isTutor, String questions) {
        answer("POST /teaching/evaluate/detail", 200, "{'id':81,'pass_score':12,'evaluate_answer_series_list':[{'name':'Safety','question_list':[" + questions + "]}]}");
        activity = Robolectric.buildActivity(TutorAuditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorAuditActivity.class).putExtra("is_tutor", isTutor)).setup().get();
        settle();
    }

    @Test
    public void scoreTypedForAQuestionWithNoAnswerListIsSubmitted() {
        // The first question has null answer and image lists, the second leaves them out.
        openPaper(true, "{'id':1101,'question':'Gear','max_score':10,'teaching_answer_list':null,'images':null},{'id':1102,'question':'Tidy','max_score':5}");
        activity.findViewById(R.id.titlebar_right).performClick();
        assertEquals(activity.getString(R.string.toast_check_all_question), ShadowToast.getTextOfLatestToast());
        score(0, "8");
        score(1, "4");
        answer("POST /teaching/evaluate/add", 200, "null");
        submit();
        String add = requests().get(requests().size() - 1);
        // With no pictures file_store_ids is empty, and with no remark the score comes straight
        // after it.
        assertTrue(add, add.contains("\"question_id\":1101,\"option_id\":0,\"file_store_ids\":\"\",\"score\":8}"));
    }

    @Test
    public void captureForAQuestionWithNoImageListStartsTheCamera() {
        Device.setUp();
        openPaper(true, "{'id':1101,'question':'Gear','max_score':10,'images':null}");
        view(R.id.iv_insert_image, 0).performClick();
        // The picture dialog's capture button must start ACTION_IMAGE_CAPTURE even though the
        // question has no image list.
        ShadowDialog.getLatestDialog().findViewById(R.id.get_image_layout_capute_btn).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void scrolledReadOnlyRowsShowNoScoreForUnscoredQuestions() {
        // Q1 is scored 8, while Q2 to Q12 carry -1, which a read-only row must show as empty.
        StringBuilder questions = new StringBuilder("{'id':1,'question':'Q1','max_score':10,'teaching_answer_list':[{'score':8}]}");
        for (int i = 2; i <= 12; i++) {
            questions.append(",{'id':" + i + ",'question':'Q" + i + "','max_score':10,'teaching_answer_list':[{'score':-1}]}");
        }
        openPaper(false, questions.toString());
        ListView list = (ListView) activity.findViewById(R.id.lv_audit);
        for (int i = 0; i < 10; i++) {
            // Ten scrolls of 100 pixels move Q1 off screen and make the list reuse rows, so a
            // reused row must not keep Q1's 8.
            list.scrollListBy(100);
        }
        List<View> scores = new ArrayList<>();
        find(list, R.id.et_score, scores);
        for (View score : scores) {
            assertEquals("", ((EditText) score).getText().toString());
        }
        // Makes sure rows were found, so the loop above did not pass on an empty list.
        assertTrue(scores.size() > 1);
    }
}
