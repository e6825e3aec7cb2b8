/*
 * Shows the first page of a PDF, fetched from a URL passed in the intent, as a zoomable image.
 * onCreate reads the PdfUrl extra, sets the title, subtitle and background colour, shows the
 * spinner and starts a download. On success the body is written to a cache file, page 0 is
 * rendered into a bitmap, and the bitmap is handed to the UI thread with zoom attached. Errors,
 * timeouts and any exception in that chain all end in showLoadFailure.
 */
package com.talridor.resistockholm.resistockholm.feature.pdfviewer;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talridor.resistockholm.resistockholm.R;
import com.talridor.resistockholm.resistockholm.backend.network.NetworkListener;
import com.talridor.resistockholm.resistockholm.backend.network.RetryRequest;
import com.talridor.resistockholm.resistockholm.commonui.activity.BaseActivity;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PdfViewerActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller must put a parcelable PdfUrl; without it the
     * activity closes at once.
     */
    public static final String DATA_PDF_URL = "DATA_PDF_URL";

    private ProgressBar mProgressbar;
    /**
     * Created once the bitmap is shown; it adds zoom and pan gestures to the image view.
     */
    private PhotoViewAttacher mPhotoViewAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        mProgressbar = findViewById(R.id.pdfViewProgressbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PdfUrl pdfUrl = getIntent().getParcelableExtra(DATA_PDF_URL);

        if (pdfUrl == null) {
            finish();
            return;
        }

        setTitle(pdfUrl.getName());
        String subtitle = pdfUrl.getSubtitle();
        if (subtitle != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }

        findViewById(R.id.pdfViewBackground).setBackgroundColor((int) pdfUrl.getColor());

        mProgressbar.setVisibility(View.VISIBLE);

        // The handler's onRequest builds a plain GET for the PDF URL. Only onSuccess does real
        // work; the error and timeout paths all show the same failure message.
        RetryRequest<Object> retryRequest = new RetryRequest<>(1, getApplicationContext(), null, new RetryRequest.RetryRequestHandler<Object>() {
            @Override
            public void onRequest(int requestID, NetworkListener<Object> listener, RetryRequest rr) {
                rr.call(new Request.Builder().url(pdfUrl.getUrl()).build());
            }

            @Override
            public void onError(int requestID, NetworkListener<Object> listener, Exception e) {
                showLoadFailure();
            }

            @Override
            public void onSuccess(int requestID, NetworkListener<Object> listener, Response response) {
                try {
                    File cacheDir = getCacheDir();
                    // The same cache file name is used every time, so each load overwrites the
                    // previous download.
                    File input = new File(cacheDir, "tmp_pdf.pdf");
                    BufferedSink bufferedSink = Okio.buffer(Okio.sink(input));
                    try {
                        bufferedSink.writeAll(response.body().source());
                    } finally {
                        bufferedSink.close();
                    }

                    // PdfRenderer takes ownership of the descriptor and closes it when the
                    // renderer is closed. The finally block therefore closes the descriptor itself
                    // only when the renderer could not be built.
                    ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(input, ParcelFileDescriptor.MODE_READ_ONLY);
                    PdfRenderer pdfRenderer = null;
                    PdfRenderer.Page page = null;
                    try {
                    pdfRenderer = new PdfRenderer(fileDescriptor);

                    int pageCount = pdfRenderer.getPageCount();
                    // A page count other than one is reported as a non-fatal exception, but
                    // rendering still goes on with page 0. A file with zero pages then fails at
                    // openPage and ends in the catch.
                    if (pageCount != 1) {
                        FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("PDF page count: " + pageCount));
                    }

                    page = pdfRenderer.openPage(0);

                    // Scale the page so its longest side fits 4096 px, but never beyond 1.5x
                    int maxSize = page.getWidth() > page.getHeight() ? page.getWidth() : page.getHeight();
                    // Example: a 612 x 792 page gives 4096/792 ≈ 5.17, capped to 1.5, so the
                    // bitmap is 918 x 1188; a page 8192 wide gives 0.5. A zero-size page gives a
                    // scale of 0, which createBitmap rejects, so that case also ends in the catch.
                    double scaleFactor = maxSize > 0 ? 4096d / maxSize : 0;
                    if (scaleFactor >= 1.5) {
                        scaleFactor = 1.5;
                    }

                    final Bitmap bitmap = Bitmap.createBitmap((int) Math.round(scaleFactor * page.getWidth()), (int) Math.round(scaleFactor * page.getHeight()), Bitmap.Config.ARGB_8888);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                    // The bitmap stays valid after the page and renderer are closed below, so it
                    // can be shown later on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView image = findViewById(R.id.pdfView);
                            image.setImageBitmap(bitmap);

                            mPhotoViewAttacher = new PhotoViewAttacher(image);
                            // Lets the user zoom up to 6x the fitted size.
                            mPhotoViewAttacher.setMaximumScale(6);
                        }
                    });

                    } finally {
                        if (page != null) {
                            page.close();
                        }
                        if (pdfRenderer != null) {
                            pdfRenderer.close();
                        } else {
                            fileDescriptor.close();
                        }
                    }

                    // This is posted after the image runnable, so the spinner goes away only after
                    // the image has been set.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressbar.setVisibility(View.GONE);
                        }
                    });

                } catch (Exception e) {
                    // Any failure in download, file write or render ends here: it is printed, and
                    // the spinner gives way to an error message.
                    e.printStackTrace();
                    showLoadFailure();
                }
            }

            @Override
            public void onTimeout(int requestID, NetworkListener<Object> listener) {
                showLoadFailure();
            }

            @Override
            public void onRetry(int requestID, int retry) {
            }
        });

        retryRequest.request();
    }

    /** Hides the spinner and tells that the map could not be shown, as the map list does. */
    private void showLoadFailure() {
        // Posts to the main thread so it can be called from the network callbacks; the image view
        // stays empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressbar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.ERROR_INTERNAL, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
