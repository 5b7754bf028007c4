package com.pack.business.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pack.function.entity.RearchInfoEntity;
import com.pack.function.util.ConstantUtil;

import host.AppRun;
import host.GameStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReaderControllogicTest {

	@Rule
	public final AppRun appRun = new AppRun();

	@Test
	public void searchReturnsTheAdsWhoseTextHoldsTheName() throws Exception {
		GameStart.serve("0", "", "", "99", "0", "", "", "", "", "0",
				"red car", "img1", "link1", "blue car", "img2", "link2", "red hat", "img3", "link3");
		ConstantUtil.initData();
		RearchInfoEntity entity = new RearchInfoEntity();
		entity.bookName = "hat";
		assertEquals("red hat@0img3@0link3", ReaderControllogic.getInstance(RuntimeEnvironment.getApplication()).getResultFromService(entity));
	}

	@Test
	public void whenNoAddressAnswersTheSearchEndsWithNoResult() throws Exception {
		GameStart.serve("0");
		GameStart.adServer.stop();
		ConstantUtil.initData();
		RearchInfoEntity entity = new RearchInfoEntity();
		entity.bookName = "hat";
		String[] result = {"no end"};
		Thread search = new Thread(() -> result[0] = ReaderControllogic.getInstance(RuntimeEnvironment.getApplication()).getResultFromService(entity));
		search.setDaemon(true);
		search.start();
		search.join(30000);
		assertNull(result[0]);
	}
}
