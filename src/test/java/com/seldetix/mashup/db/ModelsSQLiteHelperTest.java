/*
 * Checks, through Robolectric's application context, that ModelsSQLiteHelper keeps each keyword
 * once, lists matches newest first and matches by substring.
 */
package com.seldetix.mashup.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModelsSQLiteHelperTest {

	@Test
	public void keepsEachKeywordOnceNewestFirstAndFindsBySubstring() {
		Context context = RuntimeEnvironment.getApplication();
		ModelsSQLiteHelper.addData(context, "红色花朵");
		ModelsSQLiteHelper.addData(context, "花瓶");
		ModelsSQLiteHelper.addData(context, "红色花朵");
		ModelsSQLiteHelper.addData(context, "");
		// The third add repeats the first keyword, and the expected list still holds it once, now
		// ahead of 花瓶; the empty keyword from the fourth add is not in it.
		assertEquals(Arrays.asList("花瓶", "红色花朵"), ModelsSQLiteHelper.getData(context, "花"));
		assertEquals(Arrays.asList("红色花朵"), ModelsSQLiteHelper.getData(context, "红"));
		assertEquals(0, ModelsSQLiteHelper.getData(context, "蓝").size());
	}
}
