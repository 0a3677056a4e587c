/*
 * Downloads a page as text: fetchText runs PageFetchTask on the AsyncTask executor and blocks its
 * caller for at most 10 seconds while waiting for the result.
 */
package net.garlezo.jarrivecore.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public enum HttpUtils {
  ;

  public static String fetchText(String aURL) {
    String aPage = "";

    try {
      // A timeout or an interrupted wait keeps the empty string, whereas a failed download inside
      // the task makes get return null.
      aPage = (String) new PageFetchTask().execute(new String[]{aURL}).get(10L, TimeUnit.SECONDS);
    } catch (Exception aException) {
    }

    return (aPage);
  }

  final static class PageFetchTask extends AsyncTask {
    static private String downloadPage(String... aURL) {
      String aData = null;

      HttpURLConnection aHttpUrlConnection = null;

      try {
        URL aUrl = new URL(aURL[0]);

        aHttpUrlConnection = (HttpURLConnection) aUrl.openConnection();
        // A fixed User-Agent is sent, and Accept-Language takes the default locale in
        // Locale.toString form, for example fr_FR.
        aHttpUrlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.11; rv:43.0) Gecko/20100101 Firefox/43.0");
        aHttpUrlConnection.setRequestProperty("Accept-Language", Locale.getDefault().toString());

        aHttpUrlConnection.connect();

        InputStream aIs = aHttpUrlConnection.getInputStream();

        BufferedReader aBr = new BufferedReader(new InputStreamReader(aIs));

        StringBuilder aSb = new StringBuilder();

        String aLine;
        // readLine drops line endings, so each line is followed by a newline and any non-empty
        // text ends with one.
        while ((aLine = aBr.readLine()) != null) {
          aSb.append(aLine);
          aSb.append('\n');
        }

        aData = aSb.toString();

      } catch (Exception aException) {
      } finally {
        if (null != aHttpUrlConnection) {
          aHttpUrlConnection.disconnect();
        }
      }

      return (aData);
    }

    @Override
    protected final Object doInBackground(Object[] aParams) {
      return (downloadPage((String[]) aParams));
    }
  }
}
