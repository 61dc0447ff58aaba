package com.brivitec.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedConfigTest {
	@Test
	public void usingCountAndSettingsShareTheConfigStore() {
		Context ctx = RuntimeEnvironment.getApplication();
		AppSite site = new AppSite(ctx);
		site.addUsingCount();
		site.addUsingCount();
		// BaseActivity.getUsingCount reads it this way
		assertEquals(2, ctx.getSharedPreferences("config", 0).getInt("ucount", 1));
		assertEquals(140, ShareInfoManager.getShouShuYaMaxValue(ctx));
		assertFalse(ShareInfoManager.isOpenBaoJing(ctx));
		ShareInfoManager.setShuZhangYaMaxValue(ctx, 110);
		assertEquals(110, ctx.getSharedPreferences("config", 0).getInt("shuzhangyamax", 0));
	}
}
