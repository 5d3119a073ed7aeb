/*
 * Menu item for checking updates whose URL is built at call time. It fills a localized URL pattern
 * with the language of the default locale, a product code, the application version and a simple OS
 * name.
 */
package com.t4l.ib.pixie;

import com.t4l.OSTricks;
import com.t4l.io.ResourceMenuItem;
import com.t4l.util.Strings;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

final class PixieCheckForUpdatesItem extends ResourceMenuItem
  {
    final PixieFrame pixieFrame;

PixieCheckForUpdatesItem( PixieFrame frame, Strings resources, String textKey, String urlKey )
{
  super( resources, textKey, urlKey );  pixieFrame = frame;
}

public URL getURL()
{
    // major version 1 maps to 'A', 2 to 'B', and so on
    char versionLetter = (char)('A' + Pixie.getApplicationMajorVersion() - 1);
    // Major version 3 gives 'C', so the code becomes "PXC".
    String softwareCode = "PX"+versionLetter;
    String version = Pixie.getApplicationVersion()+"";
    String platform = OSTricks.getSimpleOSName();
    String lang = Locale.getDefault().getLanguage();
    String updateUrl = Strings.getDefaultStrings().get("PixieFrame.CheckForUpdatesURL", lang, softwareCode, version, platform);
    try
    {
        // If the filled pattern is not a valid URL, the item falls back to the URL the superclass
        // provides.
        return new URL(updateUrl);
    }
    catch( MalformedURLException ex )
    {
        return super.getURL();
    }
}
    
  }
