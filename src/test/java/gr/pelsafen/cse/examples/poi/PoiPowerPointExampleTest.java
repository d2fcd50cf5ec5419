/*
 * Runs the example's main method, then reopens the .pptx it wrote and checks its three slides:
 * each title's text and 24-point size, notes holding a creation timestamp and tags, the first
 * slide's body text, the second slide's table cells and the third slide's picture bytes. Paths are
 * relative, so the working directory must hold data/temperature-chart.png.
 */
package gr.pelsafen.cse.examples.poi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTableCell;
import org.apache.poi.xslf.usermodel.XSLFTableRow;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.Test;

public class PoiPowerPointExampleTest {

    /**
     * Notes must be exactly two lines joined by a single \n; group 1 captures the yyyy-MM-dd
     * HH:mm:ss timestamp, and group 2 captures the tag list.
     */
    private static final Pattern NOTES = Pattern.compile("Creation date: (\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2})\nTags: (.*)");

    @Test
    public void mainWritesThreeSlidesWithTitlesContentAndNotes() throws Exception {
        Files.createDirectories(Paths.get("output"));
        PoiPowerPointExample.main(new String[0]);

        try (XMLSlideShow ppt = new XMLSlideShow(new FileInputStream("output/poi-demo.pptx"))) {
            List<XSLFSlide> slides = ppt.getSlides();
            assertEquals(3, slides.size());
            String[] titles = {"A simple text slide", "A simple table slide", "A simple image slide"};
            String[] tags = {"climate, temperature, example", "table, example", "climate, chart, image"};
            String date = null;
            for (int i = 0; i < 3; i++) {
                // Shape 0 is taken as the title and shape 1 as the body, table or picture, so a
                // different shape order in main fails these casts.
                XSLFTextShape title = (XSLFTextShape) slides.get(i).getShapes().get(0);
                assertEquals(titles[i], title.getText());
                assertEquals(24.0, title.getTextParagraphs().get(0).getTextRuns().get(0).getFontSize(), 0.0);

                String notes = null;
                // If several BODY placeholders exist, the last one wins; if none exist, notes
                // stays null and the matcher call throws.
                for (XSLFTextShape shape : ppt.getNotesSlide(slides.get(i)).getPlaceholders()) {
                    if (shape.getTextType() == Placeholder.BODY) {
                        notes = shape.getText();
                    }
                }
                Matcher matcher = NOTES.matcher(notes);
                assertTrue(notes, matcher.matches());
                assertEquals(tags[i], matcher.group(2));
                // The first slide's timestamp becomes the reference, so all three notes must carry
                // the same creation date.
                if (date == null) {
                    date = matcher.group(1);
                }
                assertEquals(date, matcher.group(1));
            }

            XSLFTextShape body = (XSLFTextShape) slides.get(0).getShapes().get(1);
            assertEquals("This text was generated programmatically with Apache POI.", body.getText());

            List<String> cells = new ArrayList<>();
            // Table and rows are iterable, so cells flatten row by row: the header pair, then one
            // year-value pair per row.
            for (XSLFTableRow row : (XSLFTable) slides.get(1).getShapes().get(1)) {
                for (XSLFTableCell cell : row) {
                    cells.add(cell.getText());
                }
            }
            assertEquals(List.of("Year", "Value", "2024", "12.5", "2025", "13.7", "2026", "15.1"), cells);

            XSLFPictureShape picture = (XSLFPictureShape) slides.get(2).getShapes().get(1);
            assertArrayEquals(Files.readAllBytes(Paths.get("data/temperature-chart.png")),
                    picture.getPictureData().getData());
        }
    }
}
