/*
 * Robolectric tests for DetailDisplayActivity, driven by a JSON array of three herbs passed as the
 * data extra. open builds the activity through setup with data and path extras. rows forces a
 * measure and layout pass so the RecyclerView creates its children, and texts reads each row as a
 * TextView. One test checks the content split, the picture pager and the dots, then switches herbs
 * through the similar list. The other checks that non-JSON data leaves the lists empty.
 */
package com.valneren.knowMedicine.acitvity;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valneren.knowMedicine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;

@RunWith(RobolectricTestRunner.class)
public class DetailDisplayActivityTest {

    /**
     * The content fields use @ between parts, and only two of the three herbs carry slider images,
     * so the tests can check both split rows and an empty pager. The herb with 91.5 comes first.
     */
    static final String DATA = "[{\"py_name\":\"gancao\",\"drug_name\":\"甘草\",\"content\":\"性味@归经@功效\","
            + "\"slider\":[\"/none/1.png\",\"/none/2.png\"],\"similarity_degree\":91.5},"
            + "{\"py_name\":\"renshen\",\"drug_name\":\"人参\",\"content\":\"补气@安神\",\"similarity_degree\":60},"
            + "{\"py_name\":\"danggui\",\"drug_name\":\"当归\",\"content\":\"补血\",\"slider\":[\"/none/3.png\"],"
            + "\"similarity_degree\":30}]";

    static DetailDisplayActivity open(String data) {
        Intent intent = new Intent(getApplication(), DetailDisplayActivity.class)
                .putExtra("data", data).putExtra("path", new File(Environment.getExternalStorageDirectory(), "gancao.jpg").getAbsolutePath());
        // setup drives the activity through create, start and resume, so its views exist before
        // the test reads them.
        return Robolectric.buildActivity(DetailDisplayActivity.class, intent).setup().get();
    }

    /** The rows a RecyclerView shows, laid out as on a screen. */
    static List<View> rows(RecyclerView recyclerView) {
        // Nothing is drawn in a test, so without an explicit measure and layout the RecyclerView
        // would have no child rows. The area used is 1080 wide and at most 1920 tall.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(recyclerView.getChildAt(i));
        }
        return rows;
    }

    static List<String> texts(RecyclerView recyclerView) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(recyclerView)) {
            // Each row's root view must be a TextView for this cast to hold.
            texts.add(((TextView) row).getText().toString());
        }
        return texts;
    }

    @Test
    public void showsTheFirstHerbAndSwitchesToASimilarOne() {
        DetailDisplayActivity activity = open(DATA);
        RecyclerView content = activity.findViewById(R.id.recyclerView);
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        RecyclerView dots = activity.findViewById(R.id.dotRecyclerView);
        assertEquals(Arrays.asList("性味", "归经", "功效"), texts(content));
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(2, rows(dots).size());
        // Tapping the second dot must move the pager to page 1, and with slider images present the
        // default image stays hidden.
        rows(dots).get(1).performClick();
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.imgDefault).getVisibility());

        activity.findViewById(R.id.rlSimilar).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlSimilarOne).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlSimilarTwo).getVisibility());
        assertEquals("人参(60.0%相似度)", ((TextView) activity.findViewById(R.id.tvOne)).getText().toString());
        assertEquals("当归(30.0%相似度)", ((TextView) activity.findViewById(R.id.tvTwo)).getText().toString());

        // Choosing the first similar herb swaps it into the main view. Its content splits into two
        // rows, and it has no slider, so the pager is empty and the default image shows. The
        // former main herb moves into the similar list.
        activity.findViewById(R.id.rlSimilarOne).performClick();
        assertEquals(Arrays.asList("补气", "安神"), texts(content));
        assertEquals(0, viewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgDefault).getVisibility());
        assertEquals("甘草(91.5%相似度)", ((TextView) activity.findViewById(R.id.tvOne)).getText().toString());
        assertEquals("当归(30.0%相似度)", ((TextView) activity.findViewById(R.id.tvTwo)).getText().toString());

        activity.findViewById(R.id.rlSimilar).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rlSimilarOne).getVisibility());
    }

    @Test
    public void dataThatIsNotJsonShowsNoHerb() {
        DetailDisplayActivity activity = open("not json");
        assertEquals(0, texts((RecyclerView) activity.findViewById(R.id.recyclerView)).size());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
