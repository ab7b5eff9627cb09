/*
 * Tests the profile editor. The first save trims and stores the name with the chosen icon, clears
 * the first-run flag and opens the main screen. A blank name is refused with a toast, the name
 * field is capped by byte length, and back on a later visit leaves the stored profile untouched.
 * Preferences are seeded before each build, because the screen reads them when it opens.
 */
package com.nd.quick.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import com.nd.android.anyshare.R;
import com.nd.quick.AppTestBase;
import com.nd.quick.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoActivityTest extends AppTestBase {

    private SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.instance(RuntimeEnvironment.getApplication());
    }

    /** Clears the field, then types the text, as the input filter sees a user do it. */
    private static void type(ModifyUserInfoActivity activity, String text) {
        EditText name = (EditText) activity.findViewById(R.id.user_name);
        name.setText("");
        // append goes through the field's input filters as an insertion, so the length cap applies
        // just as it would to typing.
        name.append(text);
    }

    @Test
    public void firstSaveStoresNameAndIconThenOpensMain() {
        ModifyUserInfoActivity activity = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        // The padding spaces must be gone from the stored name, so saving trims.
        type(activity, "  Alice  ");
        GridView grid = (GridView) activity.findViewById(R.id.user_icon_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        // Clicking position 2 of the four icons must be stored as icon index 2.
        grid.performItemClick(null, 2, 2);

        // The confirm control is found by its label, so the sure string decides which view gets
        // clicked.
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.sure));

        assertEquals("Alice", prefs().getUserName());
        assertEquals(2, prefs().getIconIndex());
        // After the first save isFirst reports false, which is what later launches check.
        assertFalse(prefs().isFirst());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnyshareMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void blankNameIsRefused() {
        prefs().setUserName("Bob");
        ModifyUserInfoActivity activity = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        // Only spaces, which trim to an empty name.
        type(activity, "   ");
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.sure));

        assertEquals(activity.getString(R.string.modify_need_not_empty_name), ShadowToast.getTextOfLatestToast());
        // The earlier name survives and the screen stays open for another try.
        assertEquals("Bob", prefs().getUserName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nameIsCappedAt18Bytes() {
        // A stored name over the limit is cut when shown; typing past the limit is refused.
        prefs().setUserName("abcdefghijklmnopqrstu");
        ModifyUserInfoActivity activity = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.user_name);
        // The stored name of 21 ASCII characters shows as its first 18, since each ASCII character
        // is one byte.
        assertEquals("abcdefghijklmnopqr", name.getText().toString());
        name.append("s");
        assertEquals("abcdefghijklmnopqr", name.getText().toString());

        name.setText("");
        // Six of these characters take 18 bytes at three bytes each, as in UTF-8, so a seventh is
        // refused, just as the nineteenth ASCII byte was.
        name.append("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d");
        name.append("\u4e03");
        assertEquals("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d", name.getText().toString());
    }

    @Test
    public void backOnLaterVisitSavesNothing() {
        // With the first-run flag cleared, back is a plain exit: the typed name is dropped and no
        // other screen is started.
        prefs().setIsFirstEnter(false);
        prefs().setUserName("Bob");
        ModifyUserInfoActivity activity = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        type(activity, "Carol");
        activity.findViewById(R.id.top_bar_back).performClick();

        assertEquals("Bob", prefs().getUserName());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
