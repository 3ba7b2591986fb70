/*
 * Checks the topic data the app ships and the XmlReader that parses it. The first test loads every
 * topic into the application object, then walks topics, categories and components, asserting
 * counts, three non-empty names per list, a drawable per category icon and component, and an ogg
 * sound asset for each of three languages. The second test parses a small inline XML to show how
 * empty elements are kept.
 */
package com.draravio.playwithmarvin;

import static com.draravio.playwithmarvin.Ui.*;
import static org.junit.Assert.*;

import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicDataTest {

    private final Resources resources = app().getResources();

    /**
     * Three entries with none empty; an empty string fails the test, a lone space passes.
     */
    private static void assertThreeNames(List<String> names) {
        assertEquals(3, names.size());
        for (String name : names) {
            assertFalse(name.isEmpty());
        }
    }

    private void assertPicture(String name) {
        // getIdentifier returns 0 when no resource of that name and type exists; the name is the
        // failure message.
        assertNotEquals(name, 0, resources.getIdentifier(name, string(R.string.drawable), app().getPackageName()));
    }

    @Test
    public void topicXmlHoldsThreeTopicsOfSixCategoriesOfTenComponents() throws IOException {
        Statics.loadTopicListsToContext(app());
        // The cast fails unless the application is a LearnWithMarvin, where
        // loadTopicListsToContext left the list.
        List<Topic> topics = ((LearnWithMarvin) app()).getData();
        assertEquals(3, topics.size());
        for (Topic topic : topics) {
            assertThreeNames(topic.getTopicsNamesList());
            assertEquals(6, topic.getCategoriesList().size());
            for (Category category : topic.getCategoriesList()) {
                assertThreeNames(category.getCategoryNamesList());
                // The icon name is the prefix plus the English category name in lower case, taken
                // at index Topic.ENGLISH.
                assertPicture(string(R.string.iconPrefix) + category.getCategoryNamesList().get(Topic.ENGLISH).toLowerCase());
                assertEquals(10, category.getComponentList().size());
                for (Component component : category.getComponentList()) {
                    assertPicture(component.getFileName());
                    assertThreeNames(component.getPronunciationList());
                    assertThreeNames(component.getAlternativesList());
                    assertThreeNames(component.getDeviationsList());
                    for (int language : new int[] {R.string.english_xml, R.string.german_xml, R.string.bosnian_xml}) {
                        // The path is folder, language folder and file name with the ogg ending;
                        // openFd throws IOException when the asset is missing, failing the test,
                        // and close releases the descriptor.
                        app().getAssets().openFd(string(R.string.soundsFolder) + "/" + string(language) + "/"
                                + component.getFileName() + string(R.string.ogg)).close();
                    }
                }
            }
        }
    }

    @Test
    public void emptyElementIsStoredAsALoneSpaceInItsOwnPlace() throws Exception {
        // Both empty forms appear: a self-closing alternatives and an open-close deviations pair,
        // each followed by a filled element.
        String xml = "<application><topic en='a' de='b' bs='c'><category en='a' de='b' bs='c'><component file='cow'>"
                + "<pronunciation>cow</pronunciation><alternatives/><alternatives>Kuh</alternatives>"
                + "<deviations></deviations><deviations>ship</deviations></component></category></topic></application>";
        Component component = new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                resources).get(0).getCategoriesList().get(0).getComponentList().get(0);
        // The placeholder keeps the filled entry at index 1, so the lists stay aligned by
        // position.
        assertEquals(Arrays.asList(" ", "Kuh"), component.getAlternativesList());
        assertEquals(Arrays.asList(" ", "ship"), component.getDeviationsList());
    }
}
