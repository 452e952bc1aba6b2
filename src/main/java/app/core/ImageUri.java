/*
 * Wraps a single android.net.Uri in a public final field set by the constructor.
 */
package app.core;

import android.net.Uri;

public class ImageUri
{
	public final Uri uri;

	public ImageUri(Uri uri)
	{
		this.uri = uri;
	}
}
