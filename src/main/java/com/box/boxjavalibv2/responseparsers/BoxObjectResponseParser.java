package com.box.boxjavalibv2.responseparsers;

import c.t.t.ep;

import com.box.boxjavalibv2.jsonparsing.IBoxJSONParser;

/**
 * Parser for converting a response of an obtained object to the object.
 */
public class BoxObjectResponseParser extends ep {

    /**
     * Public constructor
     * @param  objectClass
     *         given object clazz
     * @param  parser
     *         given parser
     */
    public BoxObjectResponseParser(final Class objectClass, final IBoxJSONParser parser) {
        // Both arguments go unchanged to the superclass. This class adds no behaviour of its own
        // and only fixes the constructor shape.
        super(objectClass, parser);
    }
}
