/*
 * Builds a read-only HTML summary of one STIG's metadata and shows it in its own window. The
 * constructor does all the work: it assembles a styled page in a StringBuilder, loads it into a
 * WebView with scripting off, and shows the stage at once. Headings, rows and sections are added
 * only for fields that are non-empty. Callers reach the open window afterwards through getStage.
 */
package BeldeDor;

import File_Operations.File_Objects.STIG;

import TalleZo.Static_Methods.TextReplace;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class DocumentInformation
{
    /**
     * Created together with the object, so the window exists as soon as the constructor runs, and
     * getStage returns this same instance.
     */
    final Stage stage = new Stage();

    /**
     * Every STIG-supplied value placed in the markup goes through TextReplace's entity
     * replacement, so text such as a description with angle brackets is meant to show as text
     * rather than be parsed as tags.
     */
    private String safe (String raw)
    {
        return TextReplace.replaceHTMLSpecialCharactersWithEntities(raw);
    }

    public DocumentInformation(STIG stig)
    {
        stage.setTitle("Document Information : " + stig.getSTIG_Title());

        WebView browser = new WebView();
        browser.setStyle("-fx-font-family: Segoe UI; -fx-font-size: 14; -fx-font-weight: normal");

        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head>");
        sb.append("<style>");
        sb.append("body { font-family: Arial; }");
        sb.append("table,tr,td,th { border: 0px solid black; border-collapse: collapse; text-align: left; }");
        sb.append("th { padding-right: 2.5ex; }");
        sb.append("</style>");
        sb.append("</head>");

        sb.append("<body>");

        // The logo is added only for this exact source string; its URL is resolved from the
        // classpath so the WebView can load the image from the application's resources.
        if (stig.getSTIG_source().equals("STIG.DOD.MIL"))
        {
            //noinspection ALL
            sb.append("<img src='"+this.getClass().getResource("/images/DoD_DISA_Logo.jpg").toExternalForm()+"'/>");
        }

        sb.append("<h1>" + safe(stig.getSTIG_Title()) + "</h1>");

        sb.append("<table>");
        sb.append("<tr><th>Benchmark ID:</th><td>" + safe(stig.getSTIG_BID()) + "</td></tr>");
        sb.append("<tr><th>Classification:</th><td>" + safe(stig.getSTIG_Classification().toString()) + "</td></tr>");
        sb.append("</table>");

        sb.append("<h2>Version</h2>");
        sb.append("<table>");
        // Empty Version, Release and Status values get no row, so this table may hold only the
        // date row, or nothing at all.
        if (!stig.getInterpretedVersion().isEmpty())
            sb.append("<tr><th>Version:</th><td>" + safe(stig.getInterpretedVersion()) + "</td></tr>");
        if (!stig.getInterpretedRelease().isEmpty())
            sb.append("<tr><th>Release:</th><td>" + safe(stig.getInterpretedRelease()) + "</td></tr>");
        // The whole row string is built before append is called, so if getReleaseDate throws
        // ParseException nothing partial is added and the table simply has no date row. The
        // pattern gives the day without a leading zero, an abbreviated month name and a four-digit
        // year.
        try
        {
            sb.append("<tr><th>Release Date:</th><td>" + new SimpleDateFormat("d MMM yyyy").format(stig.getReleaseDate()) + "</td></tr>");
        }
        catch (ParseException ignored){}
        if (!stig.getSTIG_Status().isEmpty())
            sb.append("<tr><th>Status:</th><td>" + safe(stig.getSTIG_Status()) + "</td></tr>");
        sb.append("</table>");

        if (!stig.getSTIG_Description().isEmpty())
        {
            sb.append("<h2>Description</h2>");
            sb.append("<div>");
            sb.append(safe(stig.getSTIG_Description()));
            sb.append("</div>");
        }

        if (!stig.getSTIG_FrontMatter().isEmpty())
        {
            sb.append("<h2>Front Matter</h2>");
            sb.append("<div>");
            sb.append(safe(stig.getSTIG_FrontMatter()));
            sb.append("</div>");
        }

        if (!stig.getSTIG_RearMatter().isEmpty())
        {
            sb.append("<h2>Rear Matter</h2>");
            sb.append("<div>");
            sb.append(safe(stig.getSTIG_RearMatter()));
            sb.append("</div>");
        }

        sb.append("</body></html>");

        FilteredEventDispatcher.register(browser);

        // Scripting is turned off before loadContent, so the generated page is never loaded with
        // JavaScript enabled.
        browser.getEngine().setJavaScriptEnabled(false);

        browser.getEngine().loadContent(sb.toString());

        // Set up the stage window.
        VBox fullContent = new VBox(15);
        fullContent.setPadding(new Insets(5, 5, 5, 5));
        fullContent.getChildren().addAll(browser);

        // Lets the WebView take all extra vertical space when the window is resized.
        VBox.setVgrow(browser, Priority.ALWAYS);

        Scene scene = new Scene(fullContent);

        stage.setScene(scene);
        // Sizes the window from the scene's preferred size before it is shown.
        stage.sizeToScene();

        stage.show();
    }

    public Stage getStage()
    {
        return stage;
    }

    private void close()
    {
        this.stage.close();
    }
}
