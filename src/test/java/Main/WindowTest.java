package Main;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.driver.JMenuItemMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.AbstractWindowFixture;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JButtonFixture;
import org.assertj.swing.fixture.JListFixture;
import org.assertj.swing.fixture.JMenuItemFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.fixture.JTextComponentFixture;
import org.assertj.swing.timing.Condition;
import org.assertj.swing.timing.Pause;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import mysql.Connector;

/**
 * Starts the program as a user does, with a robot on the display, against the stand-in auth
 * database reloaded from stubs/auth.sql before each test.
 */
abstract class WindowTest {

    protected Robot robot;
    protected Connection db;
    /** The "Privilèges particuliers" dialog that searchAccount opened. */
    protected DialogFixture privileges;
    /** What the program threw on the event thread; a test fails when it is not empty. */
    protected final List<Throwable> thrown = new CopyOnWriteArrayList<>();

    @BeforeEach
    void reloadDatabase() throws Exception {
        db = DriverManager.getConnection("jdbc:mysql://localhost/auth?allowMultiQueries=true", "rbac", "rbac");
        db.createStatement().execute(Files.readString(Path.of("stubs/auth.sql")));
        robot = BasicRobot.robotWithNewAwtHierarchy();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
    }

    @AfterEach
    void closeAll() throws SQLException {
        robot.cleanUpWithoutDisposingWindows();
        GuiActionRunner.execute(() -> {
            for (Window window : Window.getWindows())
                window.dispose();
        });
        // What the closed windows still had to do runs before the connection closes.
        robot.waitForIdle();
        Connector.GetInstance().disconnect();
        db.close();
        assertThat(thrown).isEmpty();
    }

    /** Runs the program and returns its connection window. */
    FrameFixture start() {
        RBAC_editor.main(new String[0]);
        return WindowFinder.findFrame(FrameConnection.class).using(robot);
    }

    /** Types the login "rbac" and the password, presses "Connexion" and answers the address dialog. */
    void login(FrameFixture connection, String password, String address) {
        ready(connection.target());
        type(connection.textBox(where(JTextField.class, f -> !(f instanceof JPasswordField))), "rbac");
        type(connection.textBox(where(JPasswordField.class, f -> true)), password);
        connection.button().click();
        JOptionPaneFixture ask = pane();
        type(ask.textBox(), address);
        ask.okButton().click();
    }

    /** Logs in with the right password and returns the main window once it is enabled. */
    FrameFixture connect(FrameFixture connection, String address) {
        login(connection, "rbac", address);
        return WindowFinder.findFrame(where(JFrame.class, f -> f.getClass() == JFrame.class && f.isEnabled())).using(robot);
    }

    FrameFixture connect() {
        return connect(start(), "localhost");
    }

    /** "Privilèges particuliers", then "Chercher": returns the account search dialog. */
    DialogFixture searchAccount(FrameFixture main) {
        main.button(withText("Privil\u00e8ges particuliers")).click();
        privileges = dialog(Privileges.class);
        privileges.button(withText("Chercher")).click();
        return dialog(PlayerSearcher.class);
    }

    /** Searches the account by its name, selects it and returns the "Privilèges particuliers" dialog. */
    DialogFixture chooseAccount(FrameFixture main, String name) {
        DialogFixture search = searchAccount(main);
        type(field(search, 0), name);
        search.button().click();
        return privileges;
    }

    /** Finds the dialog of that class once it takes the pointer. */
    DialogFixture dialog(Class<? extends Dialog> type) {
        DialogFixture dialog = WindowFinder.findDialog(type).using(robot);
        ready(dialog.target());
        return dialog;
    }

    /**
     * Moves the pointer over the window until the window gets its moves: a window shown just now may
     * not be on the display yet, and a click on it would be lost.
     */
    void ready(Window window) {
        AtomicBoolean moved = new AtomicBoolean();
        AWTEventListener listener = e -> {
            if (SwingUtilities.getRoot((Component) e.getSource()) == window)
                moved.set(true);
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.MOUSE_MOTION_EVENT_MASK);
        try {
            Pause.pause(new Condition("the window to take the pointer") {
                int step;

                public boolean test() {
                    robot.moveMouse(window, window.getWidth() / 2 + step++ % 2, window.getHeight() / 2);
                    return moved.get();
                }
            });
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        }
    }

    /** Finds the option pane shown now, once it takes the pointer. */
    JOptionPaneFixture pane() {
        JOptionPaneFixture pane = JOptionPaneFinder.findOptionPane().using(robot);
        ready(SwingUtilities.getWindowAncestor(pane.target()));
        return pane;
    }

    /** Checks the message of the option pane shown now and closes it. */
    void message(String text) {
        JOptionPaneFixture pane = pane();
        pane.requireMessage(text);
        pane.okButton().click();
    }

    /** Presses the permission in the main list, then the item at that path of the menu it opens. */
    void menu(FrameFixture main, String permission, String... path) {
        main.list().item(permission).click();
        new JMenuItemFixture(robot, (JMenuItem) robot.finder().find(new JMenuItemMatcher(path))).click();
    }

    /** The index-th component of the type that passes the test in the window, from the top. */
    <T extends Component> T nth(AbstractWindowFixture<?, ?, ?> window, Class<T> type, int index, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Component c : robot.finder().findAll(window.target(), where(type, test)))
            found.add(type.cast(c));
        found.sort(Comparator.comparingInt(c -> c.getLocationOnScreen().y));
        return found.get(index);
    }

    JButtonFixture button(AbstractWindowFixture<?, ?, ?> window, String text, int index) {
        return new JButtonFixture(robot, nth(window, JButton.class, index, b -> b.getText().equals(text)));
    }

    JListFixture list(AbstractWindowFixture<?, ?, ?> window, int index) {
        return new JListFixture(robot, nth(window, JList.class, index, l -> true));
    }

    JTextComponentFixture field(AbstractWindowFixture<?, ?, ?> window, int index) {
        return new JTextComponentFixture(robot, nth(window, JTextField.class, index, f -> true));
    }

    /** Clicks into the field and types over its text. */
    void type(JTextComponentFixture field, String text) {
        field.click().deleteText().enterText(text);
    }

    /** Every row of the query, its columns joined by commas. */
    List<String> rows(String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        ResultSet rs = db.createStatement().executeQuery(sql);
        while (rs.next()) {
            StringBuilder row = new StringBuilder(rs.getString(1));
            for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
                row.append(',').append(rs.getString(i));
            rows.add(row.toString());
        }
        return rows;
    }

    void update(String sql) throws SQLException {
        db.createStatement().executeUpdate(sql);
    }

    static <T extends Component> GenericTypeMatcher<T> where(Class<T> type, Predicate<T> test) {
        return new GenericTypeMatcher<T>(type) {
            protected boolean isMatching(T c) {
                return test.test(c);
            }
        };
    }
}
