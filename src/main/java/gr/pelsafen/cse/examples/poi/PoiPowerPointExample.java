/*
 * Builds a three-slide PowerPoint deck in memory with Apache POI and saves it to a fixed .pptx
 * path. main creates the slideshow and calls one builder each for a text slide, a table slide and
 * an image slide. Each builder creates its slide, adds a 24-point title through addTitle, adds its
 * own shape, and then writes a timestamp and tags into that slide's speaker notes. All slides
 * share the one creationDate captured in main. The file is opened only after all three slides
 * exist, so a failure while reading the image writes no file.
 */
package gr.pelsafen.cse.examples.poi;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFNotes;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTableCell;
import org.apache.poi.xslf.usermodel.XSLFTableRow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.apache.poi.xslf.usermodel.XSLFTextShape;

public class PoiPowerPointExample {

    /**
     * This is a 24-hour pattern with no zone, so a time of 2:05:09 pm is printed as 14:05:09.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void main(String[] args) throws Exception {
        final String imagePath = "data/temperature-chart.png";
        final String outputPath = "output/poi-demo.pptx";
        final LocalDateTime creationDate = LocalDateTime.now();
        final List<String> tags = Arrays.asList("climate", "temperature", "example");

        try (XMLSlideShow ppt = new XMLSlideShow()) {
            addTextSlide(ppt, "A simple text slide", "This text was generated programmatically with Apache POI.",
                    creationDate, tags);
            addTableSlide(ppt, "A simple table slide", creationDate, Arrays.asList("table", "example"));
            addImageSlide(ppt, "A simple image slide", imagePath, creationDate, Arrays.asList("climate", "chart", "image"));

            // The output directory must already exist, because FileOutputStream does not create
            // parent folders and throws FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream(outputPath)) {
                ppt.write(out);
            }

            System.out.println("Presentation written to: " + outputPath);
        }
    }

    private static void addTextSlide(XMLSlideShow ppt, String title, String content, LocalDateTime creationDate,
            List<String> tags) {
        XSLFSlide slide = ppt.createSlide();
        addTitle(slide, title);

        XSLFTextBox textBox = slide.createTextBox();
        // The rectangle is x, y, width, height in points; the body starts at y=120, below the
        // title box, which ends at y=80 (25+55).
        textBox.setAnchor(new Rectangle(60, 120, 600, 280));
        textBox.setText(content);

        addMetadataToNotes(ppt, slide, creationDate, tags);
    }

    private static void addTableSlide(XMLSlideShow ppt, String title, LocalDateTime creationDate, List<String> tags) {
        XSLFSlide slide = ppt.createSlide();
        addTitle(slide, title);

        String[][] data = {
                {"Year", "Value"},
                {"2024", "12.5"},
                {"2025", "13.7"},
                {"2026", "15.1"}
        };

        XSLFTable table = slide.createTable();
        // Rows are added after anchoring; four rows of 28 points each fill 112 of the 220-point
        // anchor height.
        table.setAnchor(new Rectangle(100, 130, 500, 220));

        // The header row is first only by position and gets no special styling, so the result is a
        // 4-by-2 grid.
        for (String[] rowData : data) {
            XSLFTableRow row = table.addRow();
            row.setHeight(28);
            for (String value : rowData) {
                XSLFTableCell cell = row.addCell();
                cell.setText(value);
            }
        }

        addMetadataToNotes(ppt, slide, creationDate, tags);
    }

    private static void addImageSlide(XMLSlideShow ppt, String title, String imagePath, LocalDateTime creationDate,
            List<String> tags) throws IOException {
        XSLFSlide slide = ppt.createSlide();
        addTitle(slide, title);

        File imageFile = new File(imagePath);
        // The whole file is loaded into memory, and a missing file throws IOException out of main
        // before anything is saved.
        byte[] imageBytes = Files.readAllBytes(imageFile.toPath());

        // The bytes are registered as PNG whatever the file actually contains.
        XSLFPictureData pictureData = ppt.addPicture(imageBytes, PictureData.PictureType.PNG);
        XSLFPictureShape picture = slide.createPicture(pictureData);
        picture.setAnchor(new Rectangle(100, 110, 520, 300));

        addMetadataToNotes(ppt, slide, creationDate, tags);
    }

    private static void addTitle(XSLFSlide slide, String title) {
        XSLFTextBox titleBox = slide.createTextBox();
        titleBox.setAnchor(new Rectangle(40, 25, 640, 55));
        titleBox.setText(title);

        // This assumes setText left at least one paragraph with one run, and only that first run
        // gets the larger font.
        XSLFTextRun titleRun = titleBox.getTextParagraphs().get(0).getTextRuns().get(0);
        titleRun.setFontSize(24.0);
    }

    private static void addMetadataToNotes(XMLSlideShow ppt, XSLFSlide slide, LocalDateTime creationDate,
            List<String> tags) {
        XSLFNotes notesSlide = ppt.getNotesSlide(slide);
        // For example, tags [" climate", "", null] produce "Tags: climate".
        String metadata = "Creation date: " + creationDate.format(DATE_FORMAT) + "\nTags: " + joinTags(tags);

        // Only the first body placeholder of the notes page receives the metadata
        for (XSLFTextShape shape : notesSlide.getPlaceholders()) {
            // If the notes page has no body placeholder, the metadata is silently dropped.
            if (shape.getTextType() == Placeholder.BODY) {
                shape.setText(metadata);
                return;
            }
        }
    }

    /**
     * A null or empty list, or one with only blank or null entries, yields "-"; otherwise the
     * entries are trimmed and comma-joined, so ["a ", " ", "b"] becomes "a, b".
     */
    private static String joinTags(List<String> tags) {
        if (tags == null || tags.isEmpty()) {
            return "-";
        }

        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            if (tag == null || tag.trim().isEmpty()) {
                continue;
            }
            // The separator goes only before each kept tag after the first, so there is no leading
            // or trailing comma.
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(tag.trim());
        }
        return builder.length() == 0 ? "-" : builder.toString();
    }
}
