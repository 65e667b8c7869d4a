package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

/**
 * A modal dialog that shows the diagnostics of a tool run (e.g. the HTML export's javadoc), one a
 * line with its kind, its source file and line when it has them, and its message. When the run
 * produced a page, a link to it comes first; clicking the link opens the page in the browser.
 */
public class DiagnosticDialog extends JDialog {

    private DiagnosticDialog(Frame owner, String title) {
        super(owner, title, true);
    }

    /**
     * @param owner the frame the dialog is placed over, or null
     * @param startPage the URL of the produced page (e.g. "file:/dir/index.html"), or null when
     *        the run produced none
     * @param diagnostics the diagnostics to show, in order
     * @return the dialog, not yet visible
     */
    public static DiagnosticDialog create(Frame owner, String startPage,
            List<Diagnostic<? extends JavaFileObject>> diagnostics) {
        DiagnosticDialog dialog = new DiagnosticDialog(owner,
                AppEdition.getResources().getProperty("ui.dialog.error.title", "Error"));
        StringBuilder html = new StringBuilder("<html><body>");
        if (startPage != null) {
            html.append("<p><a href=\"").append(escape(startPage)).append("\">")
                    .append(escape(startPage)).append("</a></p>");
        }
        html.append("<pre>");
        for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics) {
            html.append(escape(describe(diagnostic))).append('\n');
        }
        html.append("</pre></body></html>");

        JEditorPane pane = new JEditorPane("text/html", html.toString());
        pane.setEditable(false);
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                OpenURLCommand command = new OpenURLCommand();
                command.setArgumentString(e.getDescription());
                command.execute();
            }
        });
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JScrollPane(pane), BorderLayout.CENTER);
        JButton ok = new JButton(AppEdition.getResources().getProperty("projectview.button.ok.label", "OK"));
        ok.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.setSize(640, 400);
        dialog.setLocationRelativeTo(owner);
        return dialog;
    }

    /**
     * @return e.g. "ERROR A.java:12: cannot find symbol", or "OTHER: 3 errors were found." for a
     *         diagnostic with no source
     */
    private static String describe(Diagnostic<? extends JavaFileObject> diagnostic) {
        StringBuilder line = new StringBuilder(diagnostic.getKind().toString());
        if (diagnostic.getSource() != null) {
            line.append(' ').append(diagnostic.getSource().getName());
            if (diagnostic.getLineNumber() != Diagnostic.NOPOS) {
                line.append(':').append(diagnostic.getLineNumber());
            }
        }
        return line.append(": ").append(diagnostic.getMessage(Locale.getDefault())).toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
