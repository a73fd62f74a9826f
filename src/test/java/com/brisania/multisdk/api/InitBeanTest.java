/*
 * Checks how InitBean.inflactBean turns a Properties set into an InitBean, and what it writes into
 * SdkConfig as a side effect. The two default arguments act as fallbacks. The fg app id is saved
 * from the properties when they have one, otherwise from the first default, and the fg app key
 * falls back to the second default. With null properties no bean is built, yet the defaults are
 * still saved.
 */
package com.brisania.multisdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class InitBeanTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void propertiesBecomeAnInitBeanAndTheFgKeysAreSaved() {
        Properties props = new Properties();
        props.setProperty("usesdk", "3");
        props.setProperty("appid", "a1");
        props.setProperty("fgAppid", "fg1");
        props.setProperty("isLandScape", "1");
        props.setProperty("isFixed", "0");
        props.setProperty("debug", "1");
        props.setProperty("rsaPublic", "pub");
        // The ad key is saved before inflating, so the bean reads it back from SdkConfig rather
        // than from the properties.
        SdkConfig.saveFgAdKey(context, "ad7");
        InitBean bean = InitBean.inflactBean(context, props, "fgDefault", "keyDefault");
        assertEquals(3, bean.getUsesdk());
        assertEquals("a1", bean.getAppid());
        assertEquals("", bean.getAppkey());
        assertEquals("fg1", bean.getFgAppid());
        // No fgAppKey property is set, so the second default argument is used.
        assertEquals("keyDefault", bean.getFgAppKey());
        assertEquals("ad7", bean.getFgAdKey());
        assertEquals(1, bean.getLandScape());
        assertEquals(0, bean.getIsFixed());
        assertEquals(1, bean.getDebug());
        assertEquals("pub", bean.getRsaPublic());
        // The fgAppid property, not the "fgDefault" argument, is what gets stored as the app id.
        assertEquals("fg1", SdkConfig.getAppId(context));

        // Empty properties show the fallbacks: usesdk and landscape become 0, isFixed becomes 1,
        // there is no RSA key, and the first default is saved as the app id.
        bean = InitBean.inflactBean(context, new Properties(), "fg2", "k2");
        assertEquals(0, bean.getUsesdk());
        assertEquals(1, bean.getIsFixed());
        assertEquals(0, bean.getLandScape());
        assertNull(bean.getRsaPublic());
        assertEquals("fg2", SdkConfig.getAppId(context));
    }

    @Test
    public void noPropertiesSavesTheDefaults() {
        assertNull(InitBean.inflactBean(context, null, "fg3", "k3"));
        assertEquals("fg3", SdkConfig.getAppId(context));
        // After a call with null properties the ad key reads as "10000".
        assertEquals("10000", SdkConfig.getFgAdKey(context));
    }
}
