package com.box.boxjavalibv2.responseparsers;

import c.t.t.eq;
import c.t.t.et;

import com.box.boxjavalibv2.dao.BoxThumbnail;

import java.io.InputStream;

/**
 * Response parser for file thumbnail.
 */
public class ThumbnailResponseParser extends eq {

    /**
     * Parses a response into a mapped object.
     * 
     * @param response
     *            The box response.
     * @return An object housing the content.
     */
    @Override
    public BoxThumbnail parse(et response) {
        BoxThumbnail thumbnail = new BoxThumbnail();
        // The superclass result is cast to InputStream, so any other result type fails here with a
        // ClassCastException.
        thumbnail.setContent((InputStream) super.parse(response));
        // The content length is read from the response itself, not from the stream just stored.
        thumbnail.setContentLength(response.d());
        return thumbnail;
    }
}
