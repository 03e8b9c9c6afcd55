/*
 * A status-bar panel for shipment work: an indeterminate progress bar plus file-count and size
 * labels. It is a lazily created singleton that registers with ERAProgressBarModel and shows or
 * hides the bar as the model fires start and stop events. Callers set the labels through
 * updateFilesProcessed and updateShipmentSize and restore them with reset. The same three
 * components can be regrouped into the combination, progress or statistics panels.
 */
package gov.torrovel.era.PackagingTool.client.ui.progress;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ERAProgressBar extends JPanel implements ERAProgressListener, Serializable {

    private static final long serialVersionUID = 5112619453277297736L;

    private static ERAProgressBar instance = null;

    private JProgressBar progressBar = null;

    private JLabel sizeLabel = null;

    private JLabel countLabel = null;

    private static final String SIZE_LABEL_TEXT_PREFIX = "Shipment Size: ";

    private static final String SIZE_LABEL_TEXT_START_VAL = "0.00";

    private static final String SIZE_LABEL_TEXT_UNIT = " MB";

    private static final String COUNT_LABEL_TEXT_PREFIX = "Shipment File Count: ";

    private static final String COUNT_LABEL_TEXT_START_VAL = "0";

    private ERAProgressBar() {
        init();
    }

    /**
     * Created on the first call; later calls return the same panel, so every screen shares one bar
     * and one pair of labels.
     */
    public static ERAProgressBar getInstance() {
        if (instance == null) {
            instance = new ERAProgressBar();
        }
        return instance;
    }

    private void init() {
        // Registers itself once with the model, whose reset() keeps its listeners.
        ERAProgressBarModel.getInstance().addProgressListener(this);

        progressBar = new JProgressBar();
        // Pins the minimum to the preferred size, so GridBagLayout does not shrink the bar when
        // the row gets narrow.
        progressBar.setMinimumSize(progressBar.getPreferredSize());
        progressBar.setVisible(false);
        progressBar.setMaximum(0);

        sizeLabel = new JLabel(SIZE_LABEL_TEXT_PREFIX + SIZE_LABEL_TEXT_START_VAL + SIZE_LABEL_TEXT_UNIT);
        countLabel = new JLabel(COUNT_LABEL_TEXT_PREFIX + COUNT_LABEL_TEXT_START_VAL);

        this.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 5));

        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridy = 0;

        // The glue in column 0 takes all the extra width (weightx 1), which pushes the bar and
        // labels to the right edge.
        gbc.weightx = 1;
        gbc.gridx = 0;
        this.add(Box.createHorizontalGlue(), gbc);
        gbc.weightx = 0;
        gbc.gridx = 1;
        this.add(progressBar, gbc);
        gbc.gridx = 2;
        this.add(countLabel, gbc);
        gbc.gridx = 3;
        this.add(sizeLabel, gbc);
    }

    private void start() {
        progressBar.setVisible(true);
        progressBar.setValue(0);
        // Indeterminate mode animates without a known total, so the value is only reset, never
        // advanced.
        progressBar.setIndeterminate(true);
    }

    private void stop() {
        progressBar.setVisible(false);
        progressBar.setValue(0);
        progressBar.setIndeterminate(false);
    }

    public void progressChanged(int event) {
        // Any other event code is ignored.
        switch (event) {
        case START_EVENT:
            start();
            break;
        case STOP_EVENT:
            stop();
            break;
        }

    }

    public void updateFilesProcessed(int count) {
        countLabel.setText(COUNT_LABEL_TEXT_PREFIX + count);
    }

    public void updateShipmentSize(double size) {
        double byteSize = size;
        // Example: 2,621,440 bytes becomes 2.5 MB. Rounding half-up to two places turns 1,000,000
        // bytes (0.9537 MB) into 0.95, and doubleValue drops trailing zeros, so 2.50 shows as 2.5.
        size = size / (1024 * 1024); // divide 1024 x 1024 to get MB size
        // save 2 decimal places
        int decimalPlaces = 2;
        BigDecimal bd = new BigDecimal(size);

        // setting scale 2
        bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);

        // getting the value from BigDecimal Object
        size = bd.doubleValue();

        NumberFormat nmbFor = NumberFormat.getInstance();
        nmbFor.setParseIntegerOnly(true);
        // The label then reads like "Total Shipment Size: 2,621,440 bytes (2.5 MB)", with digit
        // grouping from the default locale; reset returns it to the shorter starting form.
        sizeLabel.setText("Total " + SIZE_LABEL_TEXT_PREFIX + nmbFor.format(byteSize) + " bytes" + " ("+ size + SIZE_LABEL_TEXT_UNIT + ")");
    }

    public void reset() {
        sizeLabel.setText(SIZE_LABEL_TEXT_PREFIX + SIZE_LABEL_TEXT_START_VAL + SIZE_LABEL_TEXT_UNIT);
        countLabel.setText(COUNT_LABEL_TEXT_PREFIX + COUNT_LABEL_TEXT_START_VAL);
    }

    public JPanel getCombinationPanel() {
        // A Swing component has only one parent, so adding progressBar and the labels here takes
        // them out of this singleton panel or any panel built earlier; each component shows only
        // in the panel that added it last.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridy = 0;

        gbc.weightx = 1;
        gbc.gridx = 0;
        panel.add(Box.createHorizontalGlue(), gbc);
        gbc.weightx = 0;
        gbc.gridx = 1;
        panel.add(progressBar, gbc);
        gbc.gridx = 2;
        panel.add(countLabel, gbc);
        gbc.gridx = 3;
        panel.add(sizeLabel, gbc);
        return panel;
    }

    public JPanel getProgressPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridy = 0;

        gbc.weightx = 1;
        gbc.gridx = 0;
        panel.add(Box.createHorizontalGlue(), gbc);
        gbc.weightx = 0;
        gbc.gridx = 1;
        panel.add(progressBar, gbc);
        return panel;
    }

    public JPanel getStatisticsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridy = 0;

        gbc.weightx = 1;
        gbc.gridx = 0;
        panel.add(Box.createHorizontalGlue(), gbc);
        gbc.weightx = 0;
        // Column 1 is left empty, and GridBagLayout gives an empty column no width, so the labels
        // sit right after the glue.
        gbc.gridx = 2;
        panel.add(countLabel, gbc);
        gbc.gridx = 3;
        panel.add(sizeLabel, gbc);
        return panel;
    }

}
