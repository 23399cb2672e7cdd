package cn.jaldatix.business.welcome;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jaldatix.AppRun;
import cn.jaldatix.ApplicationLiveManager;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.BootImage;
import cn.jaldatix.basic.local.LocalBootImageManager;
import cn.jaldatix.business.article.Activity_NewsList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start (device info, boot image, first run or not) and the intro. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void firstStartPostsDeviceInfoThenTheIntroThenTheNewsList() {
        Activity_Welcome w = AppRun.open(Activity_Welcome.class);
        assertFalse(w.iv_wel.hasController()); // no boot image stored yet: the default splash
        Activity_First f = AppRun.waitForActivity(Activity_First.class, 20);
        String device = AppRun.server().log().stream().filter(l -> l.startsWith("device ")).findFirst().get();
        assertTrue(device, device.contains("\"app_version_code\":" + ApplicationLiveManager.getVerCode()));
        assertTrue(device, device.contains("\"os_type\":0"));

        // the intro: five pages, swiped through, then into the news list
        ViewPager vp = f.findViewById(R.id.mViewPager);
        assertEquals(5, vp.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) ((ViewGroup) f.findViewById(R.id.viewpagertab)).getChildAt(0)).getChildCount());
        for (int i = 1; i < 5; i++) {
            AppRun.drag(vp, -vp.getWidth() * 0.8f, 0);
            assertEquals(i, vp.getCurrentItem());
        }
        AppRun.findText(f.getWindow().getDecorView(), "立即体验").performClick();
        Activity_NewsList n = AppRun.waitForActivity(Activity_NewsList.class, 10);
        assertEquals(8, ((ViewGroup) ((ViewGroup) n.findViewById(R.id.viewpagertab)).getChildAt(0)).getChildCount());
        assertTrue(f.isFinishing());
    }

    @Test
    public void nextStartSkipsTheIntroAndShowsTheBootImageStoredMeanwhile() {
        AppRun.startApp();
        // the next start goes straight to the news list
        AppRun.open(Activity_Welcome.class);
        AppRun.waitFor(() -> {
            AppRun.follow();
            return AppRun.current instanceof Activity_First || AppRun.current instanceof Activity_NewsList;
        }, 20);
        assertTrue(String.valueOf(AppRun.current), AppRun.current instanceof Activity_NewsList);

        // the boot image service the splash started fetches the boot image and stores it
        AppRun.runService(Service_BootImage.class);
        assertTrue(AppRun.waitFor(() -> LocalBootImageManager.ReadBootImageData() != null, 10));
        BootImage b = LocalBootImageManager.ReadBootImageData();
        assertEquals(AppRun.server().baseUrl() + "img/boot_720x1280.png", b.getStartup_image());
        assertEquals(2L, b.getStay_time());

        // the start after that puts the stored image on the splash (Fresco loads it; its native memory library is not on this JVM host)
        Activity_Welcome w = AppRun.open(Activity_Welcome.class);
        assertTrue(w.iv_wel.hasController());
    }
}
