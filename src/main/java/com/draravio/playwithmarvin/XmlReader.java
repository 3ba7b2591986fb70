/*
 * Parses an XML stream into a Vector of Topic objects, each holding Category objects, each holding
 * Component objects. parse stores the Resources and sets up the parser. Every tag name is looked
 * up through those Resources, so m_resources must be set before any read method runs. readTopics,
 * readTopic, readCategory and readComponent each go down one nesting level and add what they build
 * to the parent's list, while skip passes over elements that are not recognized. The input stream
 * is closed in parse's finally block whether parsing returns or throws.
 */
package com.draravio.playwithmarvin;

import android.content.res.Resources;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/* This class is used to parse the topic XML list into topics, categories and components */
class XmlReader {

    /**
     * A null namespace makes require accept a tag from any namespace, which matches namespace
     * processing being turned off.
     */
    private static final String m_ns = null;
    private Resources m_resources;

    public Vector<Topic> parse(InputStream in, Resources resources) throws XmlPullParserException, IOException {

        try {
            m_resources = resources;
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(in, null);
            // Moves to the root start tag so that the require in readTopics can check the root
            // element.
            parser.nextTag();
            return readTopics(parser);
        } finally {
            in.close();
        }
    }

    private Vector<Topic> readTopics(XmlPullParser parser) throws XmlPullParserException, IOException {
        Vector<Topic> topics = new Vector<Topic>();

        parser.require(XmlPullParser.START_TAG, m_ns, m_resources.getString(R.string.application_xml_tag));
        // Each child reader returns with the parser on that child's own end tag, so next() moves
        // on to the following sibling, and this loop stops only at the end tag of the element
        // itself.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals(m_resources.getString(R.string.topic_xml_tag))) {
                topics.add(readTopic(parser));
            } else {
                skip(parser);
            }
        }

        return topics;
    }

    private Topic readTopic(XmlPullParser parser) throws XmlPullParserException, IOException {

        Topic currentTopic = new Topic();

        // Attribute values are read by index while the parser is still on the start tag, so their
        // order in the XML decides which name is which; a tag with fewer than three attributes
        // makes getAttributeValue throw.
        currentTopic.setTopicNamesList(readAtribute(parser, 3));

        parser.require(XmlPullParser.START_TAG, m_ns, m_resources.getString(R.string.topic_xml_tag));
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals(m_resources.getString(R.string.category_xml_tag))) {
                currentTopic.getCategoriesList().add(readCategory(parser));
            } else {
                skip(parser);
            }
        }


        return currentTopic;
    }

    private Category readCategory(XmlPullParser parser) throws XmlPullParserException, IOException {

        Category currentCategory = new Category();

        currentCategory.setCategoryNamesList(readAtribute(parser, 3));

        parser.require(XmlPullParser.START_TAG, m_ns, m_resources.getString(R.string.category_xml_tag));
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals(m_resources.getString(R.string.component_xml_tag))) {
                currentCategory.getComponentList().add(readComponent(parser));
            }
            else {
                skip(parser);
            }
        }


        return currentCategory;
    }

    private Component readComponent(XmlPullParser parser) throws XmlPullParserException, IOException {

        Component currentComponent = new Component();

        // Only the first attribute is kept, and it is stored as the file name.
        currentComponent.setFileName(readAtribute(parser, 1).elementAt(0));

        parser.require(XmlPullParser.START_TAG, m_ns, m_resources.getString(R.string.component_xml_tag));
        // Runs until END_DOCUMENT and breaks only on the component's own end tag, because nextText
        // leaves the parser on a child's end tag. Start tags that are not recognized are not
        // skipped, so elements nested inside them are still visited.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.END_TAG &&
                        parser.getName().equals(m_resources.getString(R.string.component_xml_tag))) {
                    break;
                } else {
                    continue;
                }
            }
            if (parser.getName().equals(m_resources.getString(R.string.pronunciation_xml_tag))) {
                // Reads this element's own text and stops on its end tag.
                currentComponent.getPronunciationList().add(parser.nextText());
            } else if (parser.getName().equals(m_resources.getString(R.string.alternatives_xml_tag))) {
                // An empty or self-closing element is stored as a lone space, the empty entry that
                // LearnActivity.startQuery skips.
                String text = parser.nextText();
                currentComponent.getAlternativesList().add(text.isEmpty() ? " " : text);
            } else if (parser.getName().equals(m_resources.getString(R.string.deviations_xml_tag))) {
                String text = parser.nextText();
                // Same lone-space rule as for alternatives.
                currentComponent.getDeviationsList().add(text.isEmpty() ? " " : text);
            }
        }

        return currentComponent;
    }

    private Vector<String> readAtribute(XmlPullParser parser, int numOfAtributes) {
        Vector <String> namesList = new Vector<String>();
        for(int i = 0; i < numOfAtributes; ++i) {
            namesList.add(parser.getAttributeValue(i));
        }
        return namesList;
    }

    /**
     * Counts nesting depth from the current start tag. For example, with <a><b/></a> the depth
     * goes 1, 2, 1, 0, so the method returns on a's end tag, the same position the other readers
     * leave.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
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
}
