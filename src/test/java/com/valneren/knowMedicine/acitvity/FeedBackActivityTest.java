/*
 * Robolectric tests for FeedBackActivity, run against the recognition service that ServiceRule
 * starts. open reaches the screen as a user does: it taps tvFeedBack on the detail screen, checks
 * the extras sent, then builds FeedBackActivity from that Intent. submit clears earlier toasts,
 * taps tvSubmit and polls the main looper until a toast appears, giving the reply time to arrive.
 * One test covers picking pictures, text and phone checks, and a successful submit. The other
 * checks that a text of spaces enables the button but is refused by the service.
 */
package com.valneren.knowMedicine.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.valneren.knowMedicine.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Rule
    public ServiceRule mService = new ServiceRule();

    /**
     * Each file holds its own name as content, so every picture is a small non-empty file at a
     * known path.
     */
    static String picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), name.getBytes());
        return file.getAbsolutePath();
    }

    /** FeedBackActivity as the detail screen's tvFeedBack opens it. */
    static FeedBackActivity open() throws Exception {
        String path = picture("gancao.jpg");
        DetailDisplayActivity detail = DetailDisplayActivityTest.open(DetailDisplayActivityTest.DATA);
        detail.findViewById(R.id.tvFeedBack).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(path, intent.getStringExtra("path"));
        assertEquals("甘草", intent.getStringExtra("drug_mane"));
        return Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
    }

    static void submit(FeedBackActivity activity) throws Exception {
        ShadowToast.reset();
        activity.findViewById(R.id.tvSubmit).performClick();
        MainActivityTest.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void sendsTextPhoneAndPicturesThenCloses() throws Exception {
        FeedBackActivity activity = open();
        View submit = activity.findViewById(R.id.tvSubmit);
        EditText phone = activity.findViewById(R.id.etPhone);
        List<View> cells = DetailDisplayActivityTest.rows((RecyclerView) activity.findViewById(R.id.recyclerView));
        assertEquals(2, cells.size());
        cells.get(1).findViewById(R.id.imgPic).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The detail screen's image already counts as one picture, so the picker may add three
        // more toward a limit of four; after two are added, the counter shows 3/4.
        assertEquals(3, picker.getIntExtra("max_select_count", 0));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Arrays.asList(picture("a.png"), picture("b.png")))));
        assertEquals("3/4", ((TextView) activity.findViewById(R.id.tvImageNum)).getText().toString());

        EditText tip = activity.findViewById(R.id.etTip);
        // Input containing a surrogate pair (an emoji) must be rejected whole, leaving the field
        // empty and showing a toast.
        tip.setText("好\uD83D\uDE00");
        assertEquals("", tip.getText().toString());
        assertEquals("不支持输入表情", ShadowToast.getTextOfLatestToast());
        tip.setText("图片很清楚");
        // The counter counts characters against a limit of 200, so this five-character text gives
        // 5/200.
        assertEquals("5/200", ((TextView) activity.findViewById(R.id.tvEditNum)).getText().toString());
        // An invalid number disables submit and marks its row with the error background; tapping
        // imgState then clears the field and hides imgState.
        phone.setText("12345");
        assertFalse(submit.isClickable());
        assertEquals(R.drawable.shape_background_error,
                shadowOf(activity.findViewById(R.id.llPhone).getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.imgState).performClick();
        assertEquals("", phone.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imgState).getVisibility());
        // A valid number makes submit clickable and imgState visible again.
        phone.setText("13800138000");
        assertTrue(submit.isClickable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgState).getVisibility());

        submit(activity);
        assertEquals("谢谢亲的反馈，我们会更加努力", ShadowToast.getTextOfLatestToast());
        // The activity closes only after a delay; idling the looper for two seconds then shows it
        // finishing.
        assertFalse(activity.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textOfSpacesIsRefusedByTheService() throws Exception {
        FeedBackActivity activity = open();
        ((EditText) activity.findViewById(R.id.etTip)).setText("   ");
        // Spaces count as text for the button, so the empty-content message comes from the
        // service's reply.
        assertTrue(activity.findViewById(R.id.tvSubmit).isClickable());
        submit(activity);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
