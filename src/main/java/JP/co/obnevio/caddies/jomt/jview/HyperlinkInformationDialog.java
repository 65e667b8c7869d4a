package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The hyperlinks of an element or presentation, to edit: links to files and web addresses are
 * added, a link is removed or opened. OK gives the links as they are then.
 */
public class HyperlinkInformationDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The links shown, in order. */
    private final List<Hyperlink> links = new ArrayList<Hyperlink>();

    /** Their descriptions, as the list shows them. */
    private final DefaultListModel<String> descriptions = new DefaultListModel<String>();

    private final JList<String> list = new JList<String>(descriptions);

    /** The element or presentation new links belong to. */
    private final transient IExObservable owner;

    private boolean approved = false;

    /**
     * @param frame the frame that owns the dialog, or null
     * @param owner the element or presentation whose links are edited
     * @param current its links
     */
    public HyperlinkInformationDialog(Frame frame, IExObservable owner, List current) {
        super(frame, getLabel("ui.hyperlink_information_dialog.title"), true);
        this.owner = owner;
        for (Object link : current) {
            add((Hyperlink) link);
        }
        JButton file = JomtUtilities2.getFileIconButton();
        file.addActionListener(e -> addFile());
        JButton url = JomtUtilities2.getURLIconButton();
        url.addActionListener(e -> addUrl());
        JButton delete = JomtUtilities2.getDeleteIconButton();
        delete.addActionListener(e -> removeSelected());
        JButton open = JomtUtilities2.getJumpIconButton();
        open.addActionListener(e -> openSelected());
        JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (JButton button : new JButton[] {file, url, delete, open}) {
            // a button whose icon image is not there is labelled with its tool tip
            if (button.getIcon() == null || button.getIcon().getIconWidth() <= 0) {
                button.setText(button.getToolTipText());
            }
            tools.add(button);
        }
        JButton ok = new JButton(getLabel("projectview.button.ok.label"));
        ok.addActionListener(e -> {
            approved = true;
            dispose();
        });
        JButton cancel = new JButton(getLabel("projectview.button.cancel.label"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(tools, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(640, 300);
        setLocationRelativeTo(frame);
    }

    /**
     * Shows the dialog until it is closed.
     *
     * @return the links as they are when OK was pressed, or null when the dialog was cancelled
     */
    public List<Hyperlink> showDialog() {
        setVisible(true);
        return approved ? new ArrayList<Hyperlink>(links) : null;
    }

    private void add(Hyperlink link) {
        links.add(link);
        descriptions.addElement(HyperlinkHelper.getHyperlinkDescription(link));
    }

    private void addFile() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File chosen = chooser.getSelectedFile();
        Hyperlink link = new Hyperlink();
        link.setType("file");
        link.setName(chosen.getName());
        link.setPath(chosen.getParent() == null ? "" : chosen.getParent());
        link.setOwner(owner);
        add(link);
    }

    private void addUrl() {
        String address = JOptionPane.showInputDialog(this,
                getLabel("ui.hyperlink_information_dialog.button.add_url.label"));
        if (address == null || address.trim().isEmpty()) {
            return;
        }
        Hyperlink link = new Hyperlink();
        link.setType("url");
        link.setName(address.trim());
        link.setOwner(owner);
        add(link);
    }

    private void removeSelected() {
        int index = list.getSelectedIndex();
        if (index >= 0) {
            links.remove(index);
            descriptions.remove(index);
        }
    }

    private void openSelected() {
        int index = list.getSelectedIndex();
        if (index >= 0) {
            OpenHyperlinkCommand command = new OpenHyperlinkCommand();
            command.setHyperlink(links.get(index));
            command.setUseTransaction(false);
            command.execute();
        }
    }

    private static String getLabel(String key) {
        String label = AppEdition.getResources().getProperty(key);
        return label == null ? key : label;
    }
}
