package Connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Connection to the studentdb database that studentdb.sql sets up. Callers keep their statement
 * and result set in the public fields.
 */
public class DBConnection {

    public Connection conn;
    public PreparedStatement PStatement;
    public ResultSet RSet;

    public void connect() {
        try {
            conn = DriverManager.getConnection("jdbc:mariadb://localhost/studentdb", "studentapp", "studentpass");
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, ex);
        }
    }
}
