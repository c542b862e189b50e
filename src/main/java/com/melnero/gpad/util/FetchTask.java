/*
 * Runs HttpFetcher.fetch on a background thread and hands the resulting string to the fetcher's
 * callback. The fetch happens in doInBackground, and delivery happens in onPostExecute on the UI
 * thread.
 */
package com.melnero.gpad.util;

import android.os.AsyncTask;

final class FetchTask extends AsyncTask
{
    final HttpFetcher fetcher;

    FetchTask(HttpFetcher c)
    {
        fetcher = c;
    }

    protected final void onPreExecute() {}

    @Override
    protected final Object doInBackground(Object[] urls) {
        String[] urlstr = (String[]) urls;
        // Only the first URL passed to execute is fetched; any others are ignored.
        return fetcher.fetch(urlstr[0]);
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
    }

    @Override
    protected final void onPostExecute(Object result) {
        String s = (String) result;
        // The result may be null when fetch failed or the status was not 200, and it is passed on
        // unchanged.
        fetcher.callback.onResult(s);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }
}
