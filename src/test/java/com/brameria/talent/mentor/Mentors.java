package com.brameria.talent.mentor;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;

import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.mentor.bean.MentorDetail;
import com.brameria.talent.mentor.bean.MentorListResponse;

/**
 * The seeded mentors as the app's mentor list gives them (their ids are made by the stand-in at start), and the text
 * of a list row.
 */
final class Mentors {

	/** 林峰导师: works of every kind, courses, circle posts, treasures, students 1 and 2. */
	static final String LIN = "林峰";

	/**
	 * Finds a mentor by display name on page 1 of the mentor list. The server makes the ids at
	 * start, so tests look them up rather than hard-coding them. A name not on page 1 fails with
	 * AssertionError.
	 */
	static MentorDetail find(String name) throws Exception {
		MentorListResponse mentors = (MentorListResponse) send(
				RequestMaker.getInstance().getMentorList(params("toPage", "1", "user_id", "0")));
		for (MentorDetail mentor : mentors.list) {
			if (name.equals(mentor.name)) {
				return mentor;
			}
		}
		throw new AssertionError("no mentor " + name);
	}

	/** The text of the view with the given id in the list's row at position, as the list draws it. */
	static String text(ListView list, int position, int id) {
		// A null convertView makes the adapter build a new row, so this also works for rows never
		// laid out on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
