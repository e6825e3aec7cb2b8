/*
 * Robolectric tests of the map list and the PDF viewer, run against the backend stub, which is
 * started once per class. openMapList reaches MapListActivity the way the user does, through
 * MainActivity's menu, and builds it from the started intent so tests can click its rows. One test
 * checks each row's name, subtitle and thumbnail against the backend's maps. A second drives
 * MapListAdapter directly with an entry whose image and type are unknown. A third follows a tap
 * into PdfViewerActivity, through the download, to the error toast.
 */
package com.talridor.resistockholm.resistockholm.feature.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talridor.resistockholm.resistockholm.Host;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.feature.mainscreen.MainActivity;
import com.talridor.resistockholm.resistockholm.feature.pdfviewer.PdfViewerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    /** Opens the map list from MainActivity's menu, as the menu starts it, and waits for the backend's maps. */
    private static MapListActivity openMapList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_maps, 0);
        // Under Robolectric the menu action only records a started intent; building the next
        // activity from that intent keeps its extras.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MapListActivity.class.getName(), started.getComponent().getClassName());
        MapListActivity activity = Robolectric.buildActivity(MapListActivity.class, started).setup().get();
        ListView list = activity.findViewById(R.id.map_list);
        // Waits for both loaded data and laid-out rows, since callers click list children, which
        // exist only after layout.
        Host.waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        return activity;
    }

    @Test
    public void menuMapsListsTheBackendsMaps() {
        MapListActivity activity = openMapList();
        ListView list = activity.findViewById(R.id.map_list);

        // Rows in the order the list shows them: the name, then the subtitle string for the map's
        // category.
        String[][] expected = {
                {"Tunnelbanekarta", activity.getString(R.string.RAIL_NETWORK)},
                {"Pendeltågskarta", activity.getString(R.string.RAIL_NETWORK)},
                {"Innerstadsbussar", activity.getString(R.string.BUS_NETWORK)},
                {"Båtlinjer", activity.getString(R.string.BOAT_NETWORK)},
                {"Översiktskarta", activity.getString(R.string.OVERVIEW_MAP)}};
        // Drawable resources expected for each row, at the same index as in expected.
        int[] thumbnails = {R.drawable.ic_tunnelbana2, R.drawable.ic_tag, R.drawable.ic_buss, R.drawable.ic_bat2, R.drawable.ic_karta};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // A null convertView makes the adapter inflate a fresh row rather than reuse one.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.mapName)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.mapSubtitle)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.mapThumbnail).getVisibility());
            // The shadow drawable records the resource id it was created from, which identifies
            // the thumbnail that was chosen.
            assertEquals(thumbnails[i], shadowOf(((ImageView) row.findViewById(R.id.mapThumbnailImage)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.mapProgressBar).getVisibility());
    }

    /** A map whose image names no drawable shows no thumbnail; an unknown category shows no subtitle. */
    @Test
    public void unknownThumbnailAndCategoryAreLeftEmpty() {
        // Only created, not set up; the rows come from an adapter filled by hand with one entry.
        MapListActivity activity = Robolectric.buildActivity(MapListActivity.class).create().get();
        ListView list = activity.findViewById(R.id.map_list);
        MapListAdapter adapter = new MapListAdapter(activity, activity);
        adapter.setMapEntries(Arrays.asList(new MapEntry("Karta", "https://backend.example/x.pdf", "no_such_drawable", 0, MapEntry.EntryType.UNKNOWN)));

        View row = adapter.getView(0, null, list);

        // INVISIBLE rather than GONE, so the row keeps the thumbnail's space.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.mapThumbnail).getVisibility());
        assertEquals("", ((TextView) row.findViewById(R.id.mapSubtitle)).getText().toString());
    }

    /**
     * The viewer downloads the tapped map's PDF from the backend into its cache. Robolectric can't open it for
     * PdfRenderer (nor render it without Android's native PDF library), so the spinner gives way to an error message.
     */
    @Test
    public void tappedMapOpensThePdfViewerWhichDownloadsThePdf() throws Exception {
        MapListActivity activity = openMapList();
        ListView list = activity.findViewById(R.id.map_list);

        list.getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, started).setup().get();
        assertEquals("Tunnelbanekarta", viewer.getTitle().toString());
        // getColor returns an int, so the long literal is cast to compare the same 32 bits.
        assertEquals((int) 4278226378L, ((ColorDrawable) viewer.findViewById(R.id.pdfViewBackground).getBackground()).getColor());
        File pdf = new File(viewer.getCacheDir(), "tmp_pdf.pdf");
        // Polls until the file ends with the PDF end marker, so a half-written download is not
        // taken as done. ISO-8859-1 maps every byte to one char, so binary content decodes without
        // loss.
        Host.waitFor(() -> pdf.exists() && new String(read(pdf), StandardCharsets.ISO_8859_1).endsWith("%%EOF\n"));
        assertTrue(new String(read(pdf), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
        Host.waitFor(() -> viewer.findViewById(R.id.pdfViewProgressbar).getVisibility() == View.GONE);
        // Once the spinner is gone, this toast is how the viewer reports that it could not open
        // the file.
        assertEquals(viewer.getString(R.string.ERROR_INTERNAL), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Wraps the checked IOException in an AssertionError so the read can run inside waitFor
     * lambdas.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
