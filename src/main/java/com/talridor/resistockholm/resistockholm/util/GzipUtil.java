/*
 * Compresses a String into gzip bytes and decompresses gzip data back into a String, with an
 * offset that lets the gzip stream start after leading bytes. Compression and the byte-array
 * decompression use the platform default charset for text, while the String overload of decompress
 * first encodes its input as UTF-8.
 */
package com.talridor.resistockholm.resistockholm.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    
    public static byte[] compress(final String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // Closing the gzip stream writes the trailer, so it must happen before toByteArray or the
        // returned data would be cut short.
        gzip.close();
        byte[] bytes = out.toByteArray();
        out.close();
        return bytes;
    }

    public static String decompress(final byte[] compressed, int start) throws IOException {
        // The first start bytes are skipped; start must lie between 0 and the array length.
        final ByteArrayInputStream bis = new ByteArrayInputStream(compressed, start, compressed.length - start);
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final GZIPInputStream gis = new GZIPInputStream(bis, 32);
        byte[] decompressedData = new byte[32];
        int i;
        while ((i = gis.read(decompressedData)) != -1) {
            bos.write(decompressedData, 0, i);
        }
        gis.close();
        bis.close();
        decompressedData = bos.toByteArray();
        return new String(decompressedData);
    }

    public static String decompress(String compressedFinalData, int start) throws IOException {
        return GzipUtil.decompress(compressedFinalData.getBytes("UTF-8"), start);
    }
}
