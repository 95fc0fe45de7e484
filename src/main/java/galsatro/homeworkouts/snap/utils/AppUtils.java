/*
 * Stateless static helpers that screens call with their own Context or View. rateApp builds a
 * store view intent from the running package's name, and showSnackbar tints and shows a long
 * snackbar anchored to the given view.
 */
package galsatro.homeworkouts.snap.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Small helpers shared by the screens: the store page and the coloured snackbar.
 */
public class AppUtils {

    /**
     * Opens the app's own page in the store, found by its package name.
     */
    public static void rateApp(Context context) {
        // The market: URI carries the package name as its id, so the page opened always matches
        // whichever build is installed.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Shows the text in a long snackbar on the given background colour.
     */
    public static void showSnackbar(View view, String text, int color) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        // The colour goes on the snackbar's root view before show, which replaces the default
        // background.
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }
}
