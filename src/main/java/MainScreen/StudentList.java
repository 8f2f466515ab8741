/*
 * A Swing window for keeping student records in the studentRecord table. It lists every row in a
 * table, and lets the user type or pick an ID, full name, course and year level to insert a new
 * row. Clicking a row loads that student into the fields, and DELETE removes the selected student
 * by full name. The table and both combo boxes are first filled when the window opens, and are
 * filled again after every save or delete. Each database step creates its own DBConnection, uses
 * that object's PStatement and RSet fields for one query, then closes its conn.
 */
package MainScreen;

import Connection.DBConnection;

import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.DefaultTableModel;

import net.proteanit.sql.DbUtils;

public class StudentList extends JFrame {


    /**
     * Only the widgets are built here; the database is first read in formWindowOpened, once the
     * frame is shown.
     */
    public StudentList() {
        initComponents();
    }

    @SuppressWarnings("unchecked")

    private void initComponents() {

        jLabel3 = new JLabel();
        jLabel2 = new JLabel();
        jTID = new JTextField();
        jCCOURSE = new JComboBox<>();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jBSave = new JButton();
        jBDelete = new JButton();
        jBClose = new JButton();
        jTName = new JTextField();
        jLabel4 = new JLabel();
        jCYLEVEL = new JComboBox<>();

        // Closing the window disposes this frame alone instead of ending the application, so it
        // can be opened from another screen and closed again.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("STUDENT LIST");
        // windowOpened fires the first time the frame is made visible, which is where the table
        // and combo boxes get their data.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jLabel3.setText("COURSE");

        jLabel2.setText("FULLNAME");

        // An editable combo lets the user type a course not yet stored, and lets the row-click
        // handler show a stored course with setSelectedItem even when that value is missing from
        // the list.
        jCCOURSE.setEditable(true);

        jLabel1.setText("STUDENT ID");

        // This 4-row empty model and its read-only override only exist until LoadTable runs,
        // because LoadTable replaces the whole model with one built from the query result.
        jTable1.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null}, {null, null, null, null}, {null, null, null, null}, {null, null, null, null}},
                new String[]{"STUDENT ID", "FULL NAME", "COURSE", "YEAR LEVEL"}) {
            boolean[] canEdit = new boolean[]{false, false, false, false};

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        // A single click on a row fills the input fields from the database, using the full name in
        // that row.
        jTable1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jTable1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);
        //End of JTable1

        jBSave.setText("SAVE");
        jBSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBSaveActionPerformed(evt);
            }
        });

        jBDelete.setText("DELETE");
        jBDelete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBDeleteActionPerformed(evt);
            }
        });

        jBClose.setText("CLOSE");
        jBClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBCloseActionPerformed(evt);
            }
        });

        jLabel4.setText("YEAR LEVEL");

        jCYLEVEL.setEditable(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Labels sit right-aligned in one column and fields in a second column. The course combo
        // is placed in its own trailing group with the same 375 width as the year combo, and the
        // table spans the frame below its 10-pixel left gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jCYLEVEL, GroupLayout.PREFERRED_SIZE, 375, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBSave)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jBDelete)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jBClose))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jTID, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE)
                        .addComponent(jTName)))
                .addContainerGap(14, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(85, Short.MAX_VALUE)
                .addComponent(jCCOURSE, GroupLayout.PREFERRED_SIZE, 375, GroupLayout.PREFERRED_SIZE)
                .addGap(16, 16, 16))
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jScrollPane1)
                .addContainerGap(14, Short.MAX_VALUE))
        );
        // From top to bottom: the table at a fixed 250 pixels high, then four baseline-aligned
        // label and field rows, then the three buttons on one baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                .addGap(27, 27, 27)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jCCOURSE, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jCYLEVEL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBSave)
                    .addComponent(jBDelete)
                    .addComponent(jBClose))
                .addContainerGap(20, Short.MAX_VALUE))
        );

        // pack must run first so the frame has its final size before setLocationRelativeTo(null)
        // centers it on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // If no installed look and feel is named Nimbus, the loop ends without a change and
            // the platform default stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Every look-and-feel failure is only logged, and the form is still created with
            // whatever look is active.
            Logger.getLogger(StudentList.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(StudentList.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(StudentList.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(StudentList.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The frame is built and shown on the event dispatch thread, as Swing requires.
                new StudentList().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify
    private JButton jBClose;
    private JButton jBDelete;
    private JButton jBSave;
    private JComboBox jCCOURSE;
    private JComboBox jCYLEVEL;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JTextField jTID;
    private JTextField jTName;
    /**
     * The table is static so the static LoadTable can reach it; each new StudentList overwrites it
     * with its own table.
     */
    public static JTable jTable1;
    // End of variables declaration

    private void jTable1MouseClicked(MouseEvent evt) {
        // A ctrl-click can leave no row selected: then there is nothing to show.
        if (jTable1.getSelectedRow() < 0) {
            return;
        }
        // The connection is opened only after a row is known to be selected, so an empty selection
        // costs no database work.
        DBConnection c = new DBConnection();
        c.connect();
        //-- selectedrow of the table
        int TRow = jTable1.getSelectedRow();
        //-- get the fullname from the table and store on Full Name variable
        String fn = jTable1.getModel().getValueAt(TRow, 1).toString();
        try {
            // The lookup key is the full name read from model column 1, not the student ID.
            String query = "select * FROM studentRecord where Fullname=?";
            c.PStatement = c.conn.prepareStatement(query);
            c.PStatement.setString(1, fn);
            c.RSet = c.PStatement.executeQuery();

            // If several rows share that name, the fields end up showing the last row returned. If
            // none match, the fields keep their previous text.
            while (c.RSet.next()) {
                jTID.setText(c.RSet.getString("StudentID"));

                jTName.setText(c.RSet.getString("Fullname"));

                jCCOURSE.setSelectedItem(c.RSet.getString("StudCourse"));

                jCYLEVEL.setSelectedItem(c.RSet.getString("StudYr"));
            }
            // The connection is closed only after every matching row has been copied into the
            // fields.
            c.conn.close();
        } catch (Exception ex) {
            // Any failure, including one from reading the result set, is shown to the user as the
            // exception's text in a dialog.
            JOptionPane.showMessageDialog(null, ex);
        }

    }

    private void jBSaveActionPerformed(ActionEvent evt) {
        try {
            DBConnection c = new DBConnection();
            c.connect();
            // New rows always get status "0"; this form never sets any other status value.
            String query = "INSERT INTO studentRecord (`StudentID`,`Fullname`,`StudCourse`,`StudYr`,`status`) "
                    + "values (?,?,?,?,?)";
            c.PStatement = c.conn.prepareStatement(query);
            c.PStatement.setString(1, jTID.getText());
            c.PStatement.setString(2, jTName.getText());
            // String.valueOf turns a null selection into the text "null", and the "Select Value"
            // entry is stored as that literal text if it is still selected.
            c.PStatement.setString(3, String.valueOf(jCCOURSE.getSelectedItem()));
            c.PStatement.setString(4, String.valueOf(jCYLEVEL.getSelectedItem()));
            c.PStatement.setString(5, "0");
            c.PStatement.executeUpdate();
            JOptionPane.showMessageDialog(null, "Data Added");

            // The table is reloaded first, then both combos are rebuilt, so a newly typed course
            // or year appears as a list entry.
            LoadTable();
            //Refresh the combo boxes so they include the newly added data
            LoadJComboBox(jCCOURSE, "StudCourse", "SELECT DISTINCT(StudCourse) FROM studentRecord");
            LoadJComboBox(jCYLEVEL, "StudYr", "SELECT DISTINCT(StudYr) FROM studentRecord order by StudYr ASC");
            c.conn.close();
        } catch (SQLException | HeadlessException ex) {
            JOptionPane.showMessageDialog(null, ex);

        }
    }

    /**
     * Deletes by full name, so the record to remove is the one whose name appears in the selected
     * row.
     */
    private void jBDeleteActionPerformed(ActionEvent evt) {
        // With no row selected there is nothing to delete.
        if (jTable1.getSelectedRow() < 0) {
            return;
        }
        DBConnection c = new DBConnection();
        c.connect();
        //-- selectedrow of the table
        int TRow = jTable1.getSelectedRow();
        //-- get the fullname from the table and store on Full Name variable
        String fn = jTable1.getModel().getValueAt(TRow, 1).toString();
        try {
            // Every row with this exact Fullname is deleted. Two students with the same name are
            // both removed by one click.
            String query = "delete from studentRecord where Fullname=?";

            c.PStatement = c.conn.prepareStatement(query);
            c.PStatement.setString(1, fn);
            c.PStatement.executeUpdate();
            JOptionPane.showMessageDialog(null, "Data deleted");
            // Reloading after the delete drops the removed row from the table and removes any
            // course or year value that no longer occurs.
            LoadTable();
            LoadJComboBox(jCCOURSE, "StudCourse", "SELECT DISTINCT(StudCourse) FROM studentRecord");
            LoadJComboBox(jCYLEVEL, "StudYr", "SELECT DISTINCT(StudYr) FROM studentRecord order by StudYr ASC");
            c.conn.close();
        } catch (SQLException | HeadlessException ex) {
            JOptionPane.showMessageDialog(null, ex);
        }
    }

    /**
     * Frees this frame's resources; other open windows are unaffected.
     */
    private void jBCloseActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Runs once when the window is first shown, giving the table and both combos their initial
     * data in the same order used after save and delete.
     */
    private void formWindowOpened(WindowEvent evt) {
        LoadTable();
        LoadJComboBox(jCCOURSE, "StudCourse", "SELECT DISTINCT(StudCourse) FROM studentRecord");
        LoadJComboBox(jCYLEVEL, "StudYr", "SELECT DISTINCT(StudYr) FROM studentRecord order by StudYr ASC");
    }


    /**
     * Static so other code can refresh the list without a StudentList reference; it acts on
     * whichever table was built last.
     */
    public static void LoadTable() {
        DBConnection c = new DBConnection();
        c.connect();
        try {
            String query = "select * from studentRecord";

            c.PStatement = c.conn.prepareStatement(query);
            c.RSet = c.PStatement.executeQuery();

            // The new model's columns and headers come from the result set of select *, so they
            // follow the table's own column order.
            jTable1.setModel(DbUtils.resultSetToTableModel(c.RSet));
            c.conn.close();

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex);
        }
    }

    //Opens a connection and reloads the combo box with the values returned by the query.
    private void LoadJComboBox(JComboBox jcb, String loadItem, String query) {
        try {
            DBConnection c = new DBConnection();
            c.connect();
            //Step 1) run the query in order to get the data stored on the database.
            c.PStatement = c.conn.prepareStatement(query);
            c.RSet = c.PStatement.executeQuery();
            //Step 2) remove all the data inside of the Combo box, so that there will be a new data that will be added
            jcb.removeAllItems();
            //step 3) for user friendly this will display the Select value inside of the combo box.
            jcb.addItem("Select Value");

            // With stored courses A, A and B, DISTINCT returns two rows, so the combo ends up with
            // three items: "Select Value", A, B.
            while (c.RSet.next()) {
                //Step 4) the addItem will add the item to the view of the jcb which is a jcomboBox and the LoadItem have a string record.
                jcb.addItem(c.RSet.getString(loadItem));
            }
            //Step 5) this is used to close the connection
            c.conn.close();
        } catch (Exception ex) {
            // Errors from any step, including the connect call, are reported as the exception's
            // toString in a dialog, and the combo keeps whatever items it had by then.
            JOptionPane.showMessageDialog(null, ex.toString());
        }
    }
}
//End of Student List
