/*
 * Exercises the StudentList window end to end against the live studentdb database. Most tests
 * insert rows through the shared DBConnection, open the window via main, reach its private widgets
 * through reflection and compare what it shows with COUNT queries run on the same connection.
 * connect and cleanUp bracket every test: both delete rows whose ID matches "zzt-%", and cleanUp
 * also disposes every frame so the next openWindow finds only the fresh window. Dialog text is
 * read by messageOf, which polls for a showing JDialog because button actions run asynchronously
 * on the event thread.
 */
package MainScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Connection.DBConnection;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Drives the STUDENT LIST window as main opens it, on the studentdb database. The rows of these
 * tests have IDs that start with "zzt-" and are removed after each test; other rows stay.
 */
public class StudentListTest {

    /**
     * Caps each test, so a blocked event thread or a dialog that never closes fails the test
     * instead of hanging the whole run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * Used only by the test helpers for seeding and counting, never handed to the window; frame is
     * set by openWindow and read by part.
     */
    private DBConnection db;
    private StudentList frame;

    @Before
    public void connect() throws Exception {
        db = new DBConnection();
        db.connect();
        // Deleting before the test as well clears leftovers from a run that stopped before cleanUp
        // got to run.
        update("DELETE FROM studentRecord WHERE StudentID LIKE ?", "zzt-%");
    }

    @After
    public void cleanUp() throws Exception {
        for (Frame f : Frame.getFrames()) {
            // Disposed frames remain in Frame.getFrames, which is why openWindow also checks
            // isShowing.
            SwingUtilities.invokeAndWait(f::dispose);
        }
        update("DELETE FROM studentRecord WHERE StudentID LIKE ?", "zzt-%");
        // Must come after the delete, which needs the open connection.
        db.conn.close();
    }

    @Test
    public void startListsEveryRowAndFillsBothBoxes() throws Exception {
        insert("zzt-1", "Zz Test One", "ZZT-COURSE", "zzt-yr-2");
        insert("zzt-2", "Zz Test Two", "ZZT-COURSE", "zzt-yr-1");
        openWindow();

        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
        assertEquals("STUDENT LIST", frame.getTitle());
        List<String> columns = new ArrayList<>();
        for (int i = 0; i < StudentList.jTable1.getColumnCount(); i++) {
            columns.add(StudentList.jTable1.getColumnName(i));
        }
        assertEquals(Arrays.asList("StudentID", "Fullname", "StudCourse", "StudYr", "status"), columns);
        // The database keeps rows from other sources, so the table is compared with the full row
        // count rather than with the two inserted rows.
        assertEquals(count("SELECT COUNT(*) FROM studentRecord"), StudentList.jTable1.getRowCount());
        assertTrue(rowOf("Zz Test One") >= 0 && rowOf("Zz Test Two") >= 0);

        List<Object> courses = items("jCCOURSE");
        assertEquals("Select Value", courses.get(0));
        // The minus one skips the "Select Value" placeholder, so every distinct course has to
        // appear exactly once.
        assertEquals(count("SELECT COUNT(DISTINCT StudCourse) FROM studentRecord"), courses.size() - 1);
        List<Object> years = items("jCYLEVEL");
        assertEquals("Select Value", years.get(0));
        assertEquals(count("SELECT COUNT(DISTINCT StudYr) FROM studentRecord"), years.size() - 1);
        // zzt-yr-1 is inserted after zzt-yr-2 yet must be listed before it, so the box follows
        // value order, not insertion order.
        assertTrue(years.indexOf("zzt-yr-1") > 0 && years.indexOf("zzt-yr-1") < years.indexOf("zzt-yr-2"));
    }

    @Test
    public void clickingARowShowsThatStudent() throws Exception {
        insert("zzt-1", "Zz Test One", "ZZT-COURSE", "zzt-yr-3");
        openWindow();
        int row = rowOf("Zz Test One");
        SwingUtilities.invokeAndWait(() -> {
            // Only the row rectangle's y is used; x of 5 lands at the left edge of that same row.
            int y = StudentList.jTable1.getCellRect(row, 1, true).y + 2;
            // First a click that leaves no row selected, as a ctrl-click on the selected row does.
            StudentList.jTable1.dispatchEvent(new MouseEvent(StudentList.jTable1, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, 5, y, 1, false, MouseEvent.BUTTON1));
            // After the click that clears the selection, the row is selected directly and a plain
            // click follows, so the handler sees exactly this row selected.
            StudentList.jTable1.setRowSelectionInterval(row, row);
            StudentList.jTable1.dispatchEvent(new MouseEvent(StudentList.jTable1, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 5, y, 1, false, MouseEvent.BUTTON1));
        });

        assertEquals("zzt-1", this.<JTextField>part("jTID").getText());
        assertEquals("Zz Test One", this.<JTextField>part("jTName").getText());
        assertEquals("ZZT-COURSE", this.<JComboBox>part("jCCOURSE").getSelectedItem());
        assertEquals("zzt-yr-3", this.<JComboBox>part("jCYLEVEL").getSelectedItem());
    }

    @Test
    public void saveStoresTheStudentAndReloadsTableAndBoxes() throws Exception {
        openWindow();
        JTextField id = part("jTID");
        JTextField name = part("jTName");
        JComboBox<?> course = part("jCCOURSE");
        JComboBox<?> year = part("jCYLEVEL");
        SwingUtilities.invokeAndWait(() -> {
            id.setText("zzt-3");
            name.setText("Zz Test Three");
            // Both values are new to the boxes, so finding them there after saving shows that the
            // boxes were reloaded.
            course.setSelectedItem("ZZT-NEW-COURSE");
            year.setSelectedItem("zzt-yr-9");
        });

        assertEquals("Data Added", messageOf(this.<JButton>part("jBSave")::doClick));
        // A newly saved student is expected to carry status "0".
        assertEquals(1, count("SELECT COUNT(*) FROM studentRecord WHERE StudentID=? AND Fullname=? AND StudCourse=? AND StudYr=? AND status=?",
                "zzt-3", "Zz Test Three", "ZZT-NEW-COURSE", "zzt-yr-9", "0"));
        assertTrue(rowOf("Zz Test Three") >= 0);
        assertTrue(items("jCCOURSE").contains("ZZT-NEW-COURSE"));
        assertTrue(items("jCYLEVEL").contains("zzt-yr-9"));
    }

    @Test
    public void deleteRemovesEveryRecordWithTheSelectedName() throws Exception {
        insert("zzt-4", "Zz Test Twin", "ZZT-GONE-COURSE", "zzt-yr-gone");
        // Two IDs share one name, so the delete is checked to remove every record with the
        // selected name, not just the selected row.
        insert("zzt-5", "Zz Test Twin", "ZZT-GONE-COURSE", "zzt-yr-gone");
        openWindow();
        // DELETE with no row selected deletes nothing and shows nothing.
        SwingUtilities.invokeAndWait(this.<JButton>part("jBDelete")::doClick);
        assertEquals(2, count("SELECT COUNT(*) FROM studentRecord WHERE Fullname=?", "Zz Test Twin"));
        int row = rowOf("Zz Test Twin");
        SwingUtilities.invokeAndWait(() -> StudentList.jTable1.setRowSelectionInterval(row, row));

        assertEquals("Data deleted", messageOf(this.<JButton>part("jBDelete")::doClick));
        assertEquals(0, count("SELECT COUNT(*) FROM studentRecord WHERE Fullname=?", "Zz Test Twin"));
        // An answer of -1 shows that the table was reloaded after deleting.
        assertEquals(-1, rowOf("Zz Test Twin"));
        assertFalse(items("jCCOURSE").contains("ZZT-GONE-COURSE"));
        assertFalse(items("jCYLEVEL").contains("zzt-yr-gone"));
    }

    @Test
    public void closeAndTheCloseBoxDisposeTheWindow() throws Exception {
        openWindow();
        SwingUtilities.invokeAndWait(this.<JButton>part("jBClose")::doClick);
        assertFalse(frame.isDisplayable());

        openWindow();
        // Dispatching WINDOW_CLOSING acts as a click on the title bar's close box.
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertFalse(frame.isDisplayable());
    }

    @Test
    public void loadTableRefreshesTheOpenWindow() throws Exception {
        openWindow();
        insert("zzt-6", "Zz Test Six", "ZZT-COURSE", "zzt-yr-1");
        // The open window doesn't show a row added after it loaded until the static LoadTable runs
        // again.
        assertEquals(-1, rowOf("Zz Test Six"));

        SwingUtilities.invokeAndWait(StudentList::LoadTable);
        assertTrue(rowOf("Zz Test Six") >= 0);
    }

    @Test
    public void aRefusedSaveShowsTheErrorAndKeepsTheRows() throws Exception {
        insert("zzt-7", "Zz Test Seven", "ZZT-COURSE", "zzt-yr-1");
        openWindow();
        int rows = StudentList.jTable1.getRowCount();
        JTextField id = part("jTID");
        JTextField name = part("jTName");
        SwingUtilities.invokeAndWait(() -> {
            id.setText("zzt-7");
            name.setText("Zz Test Other");
        });

        // Reusing an existing ID makes the database refuse the insert; the unchanged row count
        // shows that the table was not cleared by the failure.
        assertTrue(messageOf(this.<JButton>part("jBSave")::doClick).contains("Duplicate entry 'zzt-7'"));
        assertTrue(frame.isShowing());
        assertEquals(rows, StudentList.jTable1.getRowCount());
        assertEquals(0, count("SELECT COUNT(*) FROM studentRecord WHERE Fullname=?", "Zz Test Other"));
    }

    /** Opens the window through main and waits until its window-opened handler has loaded the data. */
    private void openWindow() throws Exception {
        StudentList.main(new String[0]);
        // Each empty task waits for everything queued before it; a second round also covers events
        // posted during the first, such as the window-opened one.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        // Picks the showing StudentList, skipping disposed ones from earlier calls.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof StudentList && f.isShowing()) {
                frame = (StudentList) f;
            }
        }
    }

    /** Runs the action on the event thread, closes the message dialog it shows and returns the message. */
    private static String messageOf(Runnable action) throws Exception {
        // invokeLater rather than invokeAndWait, because the action blocks inside its modal dialog
        // and invokeAndWait would not return until that dialog closed.
        SwingUtilities.invokeLater(action);
        // 200 polls of 50 ms give the action about ten seconds to show its message.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // Relies on the JOptionPane being the first component of the dialog's content
                    // pane, which is how JOptionPane's own dialogs are built.
                    Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
                    SwingUtilities.invokeAndWait(w::dispose);
                    // Lets the action finish whatever follows its dialog, such as reloading the
                    // table, before the test reads any state.
                    SwingUtilities.invokeAndWait(() -> { });
                    return String.valueOf(message);
                }
            }
            Thread.sleep(50);
        }
        fail("no message was shown");
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> T part(String name) throws Exception {
        // getDeclaredField finds private fields too, but the name must match exactly or
        // NoSuchFieldException is thrown.
        Field field = StudentList.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(frame);
    }

    private List<Object> items(String box) throws Exception {
        JComboBox<?> combo = part(box);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add(combo.getItemAt(i));
        }
        return items;
    }

    /**
     * Matches on column 1, Fullname, and returns the first matching row, or -1 when no row has
     * that name.
     */
    private static int rowOf(String fullname) {
        for (int i = 0; i < StudentList.jTable1.getRowCount(); i++) {
            if (fullname.equals(StudentList.jTable1.getValueAt(i, 1))) {
                return i;
            }
        }
        return -1;
    }

    private PreparedStatement prepare(String query, String... values) throws Exception {
        PreparedStatement ps = db.conn.prepareStatement(query);
        // JDBC placeholders are numbered from 1, and every value is bound as a string.
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        return ps;
    }

    private void insert(String id, String fullname, String course, String year) throws Exception {
        // The five values follow the table's column order, with status always "0".
        update("INSERT INTO studentRecord VALUES (?,?,?,?,?)", id, fullname, course, year, "0");
    }

    private void update(String query, String... values) throws Exception {
        try (PreparedStatement ps = prepare(query, values)) {
            ps.executeUpdate();
        }
    }

    private int count(String query, String... values) throws Exception {
        try (PreparedStatement ps = prepare(query, values); ResultSet rs = ps.executeQuery()) {
            // Every query passed here yields a single row, and next must be called before reading
            // it.
            rs.next();
            return rs.getInt(1);
        }
    }
}
