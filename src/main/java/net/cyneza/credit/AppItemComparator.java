/*
 * Orders AppInfo items for the app list: ascending priority first, then descending score, and a
 * null on either side compares as equal.
 */
package net.cyneza.credit;

import java.util.Comparator;

import net.cyneza.credit.download.model.AppInfo;

final class AppItemComparator implements Comparator {

	final CynezaAppListActivity activity;

	AppItemComparator(CynezaAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		int result = 0;
		AppInfo lai = (AppInfo) lhs;
		AppInfo rai = (AppInfo) rhs;
		if (lai == null || rai == null) {
			result = 0;
		} else {
			if (lai.priority != rai.priority) {
				result = lai.priority - rai.priority;
			} else {
				// Negated so that higher scores sort first: with equal priority, scores 5 and 8
				// give -(5-8)=3, which puts the 8 ahead.
				result = -(lai.score - rai.score);
			}
		}
		return result;
	}

}
