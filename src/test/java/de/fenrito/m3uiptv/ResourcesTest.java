/*
 * Inflates activity_home under AppTheme with Robolectric and asserts that hard-coded numeric ids
 * still reach the expected views, so any change in how resource ids are assigned makes this test
 * fail.
 */
package de.fenrito.m3uiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.media3.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resources: the home layout inflates with the library views and the pinned ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void homeLayoutInflatesWithPinnedIds() {
        View root = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.activity_home, null);
        PlayerView playerView = root.findViewById(R.id.player_view);
        assertNotNull(playerView);
        // findViewById returns null for an id that no view has, so a shifted id fails with a
        // NullPointerException before the comparison runs.
        assertEquals(R.id.cl_brightness, root.findViewById(2131427474).getId());
        assertEquals(SeekBar.class, root.findViewById(2131427476).getClass());
        // The lookup is inside the PlayerView, so the id must belong to a view that the media3
        // player layout inflates.
        assertNotNull(playerView.findViewById(2131427686));
        assertEquals(androidx.media3.ui.R.id.exo_subtitle, 2131427686);
    }
}
