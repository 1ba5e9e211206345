/*
 * Checks that a value stored through SecurePreferences with one secret reads back through a new
 * instance using the same secret, reads as null under a different secret, and never appears as
 * plain text anywhere in the SharedPreferences file of the same name.
 */
package top.btc.pool.security;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    @Test
    public void valuesAreStoredEncryptedAndOnlyTheSameSecretReadsThem() {
        Context context = RuntimeEnvironment.getApplication();
        new SecurePreferences(context, "prefs", "one", true).put("token", "pa55word");

        assertEquals("pa55word", new SecurePreferences(context, "prefs", "one", true).getString("token"));
        assertNull(new SecurePreferences(context, "prefs", "two", true).getString("token"));
        assertFalse(context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getAll().toString().contains("pa55word"));
    }
}
