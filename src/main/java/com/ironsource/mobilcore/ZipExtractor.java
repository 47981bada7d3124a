package com.ironsource.mobilcore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class ZipExtractor
{
	/**
	 * Unzips every entry of the stream under the folder.
	 * @return true when files were written, false for a null stream.
	 * @throws IOException for an entry that would land outside the folder.
	 */
	static boolean extract( InputStream in, String sFolder ) throws IOException
	{
		if ( in == null )
			return false;

		boolean bExtracted = false;
		byte [] buffer = new byte[ 8192 ];
		try ( ZipInputStream zip = new ZipInputStream( in ) )
		{
			// The trailing separator stops a sibling such as frames2 passing the prefix check for
			// frames.
			String sRoot = new File( sFolder ).getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ( ( entry = zip.getNextEntry() ) != null )
			{
				File file = new File( sFolder, entry.getName() );
				// Canonical paths resolve ".." and links, so an entry like ../x.png fails before
				// it is written. Entries before it stay on disk.
				if ( !file.getCanonicalPath().startsWith( sRoot ) )
					throw new IOException( "Entry outside the folder: " + entry.getName() );
				if ( entry.isDirectory() )
				{
					file.mkdirs();
					continue;
				}

				// Files may come without their folder entry, so parents are made first.
				file.getParentFile().mkdirs();
				try ( FileOutputStream out = new FileOutputStream( file ) )
				{
					int nRead;
					while ( ( nRead = zip.read( buffer ) ) > 0 )
						out.write( buffer, 0, nRead );
				}
				// Only files count, so a zip holding only folders returns false.
				bExtracted = true;
			}
		}

		return bExtracted;
	}
}
