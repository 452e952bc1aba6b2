/*
 * Reads a key-description XML stream and returns the PSKEY entries listed for one build id. The
 * root PSKEY_DATABASE holds PSKEYS groups, and only groups whose BUILD_ID equals the requested one
 * are expanded. Each PSKEY element in them becomes a CskeyItem built from its NAME, ID, OFFSET and
 * LENGTH attributes. Unwanted elements are passed over with skip, which keeps the parser aligned
 * so that each loop ends on its parent's end tag.
 */
package com.calterex.uenergy.ota.model;

import android.os.Environment;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CsKeyXmlParser {
	
	/**
	 * Path of cskey_db.xml in a csr folder under the external storage root, computed once when the
	 * class loads.
	 */
	public static final String CSKEY_XML_FILE = Environment.getExternalStorageDirectory().getPath() + "/csr/cskey_db.xml";

	private List<CskeyItem> readPskeyEntries(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<CskeyItem> entries = new ArrayList<CskeyItem>();
        parser.require(XmlPullParser.START_TAG, null, "PSKEYS");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("PSKEY")) {
            	
            	String nameAttr = null;
            	int idAttr = -1, offsetAttr = -1, lengthAttr = -1;
            	int attrCount = parser.getAttributeCount();
            	// Elements with fewer than four attributes are dropped. Names match
            	// case-insensitively, a repeated name keeps its last value, missing ones stay null
            	// or -1, and a non-numeric ID, OFFSET or LENGTH makes Integer.parseInt throw. For
            	// example, NAME="k" ID="1" OFFSET="0" LENGTH="2" gives CskeyItem("k", 1, 0, 2).
            	if(attrCount >= 4){
            		
            		for(int index = 0; index < attrCount; index++){
	            		
            			if(parser.getAttributeName(index).equalsIgnoreCase("NAME")){
	            			nameAttr = parser.getAttributeValue(index);
            			}else if(parser.getAttributeName(index).equalsIgnoreCase("ID")){
            				idAttr = Integer.parseInt(parser.getAttributeValue(index));
            			}
            			else if(parser.getAttributeName(index).equalsIgnoreCase("OFFSET")){
            				
            				offsetAttr = Integer.parseInt(parser.getAttributeValue(index));
            			}
            			else if(parser.getAttributeName(index).equalsIgnoreCase("LENGTH")){
            				
            				lengthAttr = Integer.parseInt(parser.getAttributeValue(index));
            			}
            		}
            		
            		CskeyItem item = new CskeyItem(nameAttr, idAttr, offsetAttr, lengthAttr);
            		entries.add(item);
                    skip(parser);
            	}
            	else{
            		skip(parser);
            	}
            } else {
                skip(parser);
            }
        }  
        return entries;
    }
	
	private List<CskeyItem> readPskeysEntry(XmlPullParser parser, int buildId) throws XmlPullParserException, IOException {
        List<CskeyItem> entries = new ArrayList<CskeyItem>();
        parser.require(XmlPullParser.START_TAG, null, "PSKEY_DATABASE");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("PSKEYS")) {
            	
            	// Only the first attribute is examined, so BUILD_ID must come first. A match hands
            	// the group to readPskeyEntries, which consumes it through its end tag, and the
            	// entries of several matching groups add up.
            	String attr = parser.getAttributeName(0);
            	if(attr.equalsIgnoreCase("BUILD_ID")){
            		
            		if(buildId == Integer.parseInt(parser.getAttributeValue(0))){
            			List<CskeyItem> items = readPskeyEntries(parser);
                		if(items.size() > 0){
                			entries.addAll(items);
                		}
            		}
            		else{
            			skip(parser);
            		}
            	}
            	else{
            		skip(parser);
            	}
            } else {
                skip(parser);
            }
        }  
        return entries;
    }
	
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting from the current start tag; for <a><b/></a> the depth goes 1, 2, 1, 0 and
        // the parser stops on </a>.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
    }

	public List<CskeyItem> parse(InputStream in, int buildId) throws XmlPullParserException, IOException 
	{
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// Moves to the root start tag, which readPskeysEntry requires to be PSKEY_DATABASE.
			parser.nextTag();
			return readPskeysEntry(parser, buildId);
		} finally {
			// The stream is closed even when parsing throws, so callers must not reuse it.
			in.close();
		}
	}
}
