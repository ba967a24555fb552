/*
 * Checks voting on the contestants of event 1 under Robolectric against a BackendServer, logging
 * in before each test. openVotes builds the vote list and waits for its five rows; text reads a
 * label from a row, and barShare measures the vote bar by drawing it into a bitmap. The class runs
 * in native graphics mode so that drawing produces real pixels. The test votes once, checks the
 * counts, labels and bar shares move, and reopens the list to see the vote kept.
 */
package com.brameria.talent.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.activity.activity.VoteListActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.BackendServer;

/**
 * Job 37: voting for a contestant of an event; the count and the bar follow, and the vote is kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoteTest {

	/**
	 * Shared by the test: created before it and stopped after it.
	 */
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void logIn() throws Exception {
		TestSupport.login();
	}

	private static ExpandableListView openVotes() throws Exception {
		VoteListActivity votes = Robolectric.buildActivity(VoteListActivity.class,
				EventDetailTest.forEvent(VoteListActivity.class, 1)).setup().get();
		final ExpandableListView list = (ExpandableListView) votes.findViewById(R.id.elv_vote);
		// Five child views are the two group headers and the three contestant rows of event 1.
		TestSupport.waitFor(() -> list.getChildCount() == 5);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The share of the bar drawn in red. */
	private static float barShare(View row) {
		// The bar must already be laid out, since a zero width or height makes createBitmap throw.
		View bar = row.findViewById(R.id.dc_length);
		Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		int red = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			// Only the middle pixel row is sampled, and only pixels exactly equal to the bar's
			// fill colour are counted, so anti-aliased edges are not.
			red += bitmap.getPixel(x, bar.getHeight() / 2) == 0xFFE8503A ? 1 : 0;
		}
		// The share is red pixels over the full width; for 5 of 8 votes about 0.625 of the width
		// is filled.
		return red / (float) bitmap.getWidth();
	}

	@Test
	public void votesForAContestant() throws Exception {
		final ExpandableListView list = openVotes();
		// groups and their contestants: 最佳人气奖 (舞者丽丽 5, 阿杰的歌 3), 最佳表演奖 (阿杰的歌 0)
		assertEquals("最佳人气奖", ((TextView) list.getChildAt(0)).getText().toString());
		View first = list.getChildAt(1);
		assertEquals("舞者丽丽", text(first, R.id.tv_name));
		assertEquals("5票", text(first, R.id.tv_num));
		assertEquals("投票", text(first, R.id.tv_support));
		// The first group holds 5 and 3 votes, so the first bar fills 5 of 8; the 0.02 tolerance
		// absorbs rounding at the bar's end.
		assertEquals(5 / 8f, barShare(first), 0.02);

		first.findViewById(R.id.tv_support).performClick();
		// The vote is sent asynchronously, so the test polls for the new count on the freshly
		// fetched row.
		TestSupport.waitFor(() -> "6票".equals(text(list.getChildAt(1), R.id.tv_num)));
		assertEquals("已投票", text(list.getChildAt(1), R.id.tv_support));
		assertEquals(6 / 9f, barShare(list.getChildAt(1)), 0.02);
		// The other contestant keeps 3 votes, but its bar shrinks to 3 of 9 because shares are
		// taken of the group's total.
		assertEquals(3 / 9f, barShare(list.getChildAt(2)), 0.02);

		// Reopening loads the list again from the backend, so the count and label prove the vote
		// was stored.
		View kept = openVotes().getChildAt(1);
		assertEquals("6票", text(kept, R.id.tv_num));
		assertEquals("已投票", text(kept, R.id.tv_support));
		// The group's second contestant still shows the vote label after the vote.
		assertEquals("投票", text(openVotes().getChildAt(2), R.id.tv_support));
	}
}
