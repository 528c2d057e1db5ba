/*
 * Asks for a login and password and connects through the Connector singleton when the button runs
 * ConnectAction. A successful connection disposes the window. Any disposal, including the close
 * box, fires windowClosed, which opens the RBAC_editor passed to the constructor. A failed
 * connection keeps the window open and shows the error message.
 */
package Main;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import mysql.Connector;

/**
 * Fenetre de connection au serveur MySql
 */
public class FrameConnection extends JFrame {

    private JPanel contentPane;
    private JTextField textField;
    private JPasswordField passwordField;
    /**
     * Created before the constructor body runs. setAction below copies its NAME onto the button as
     * text and its SHORT_DESCRIPTION as the tooltip.
     */
    private final Action action = new ConnectAction();
    
    private void closeWindow() {
    	
    	this.dispose();
    }
    
    /**
     * Ouvre la fenetre de connection
     */
    public FrameConnection(RBAC_editor e) {

    	addWindowListener(new WindowAdapter() {
    		@Override
    		public void windowClosed(WindowEvent e2) {
    			
    			// Runs whether or not a connection was made, because the close box also disposes
    			// the window.
    			e.open();
    		}
    	});
    	// Disposing, rather than the JFrame default of hiding, is what makes the close box fire
    	// windowClosed, so the editor still opens when the user closes this window.
    	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 218, 252);
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        contentPane.setLayout(null);
        
        JLabel lblConnexionAuServeur = new JLabel("Connexion au serveur mysql");
        lblConnexionAuServeur.setBounds(10, 11, 303, 14);
        contentPane.add(lblConnexionAuServeur);
        
        JLabel lblVeuillezEntrerVos = new JLabel("Veuillez entrer vos identifiants:");
        lblVeuillezEntrerVos.setBounds(10, 31, 303, 14);
        contentPane.add(lblVeuillezEntrerVos);
        
        textField = new JTextField();
        textField.setBounds(10, 81, 176, 20);
        contentPane.add(textField);
        textField.setColumns(10);
        
        JLabel lblLogin = new JLabel("Login:");
        lblLogin.setBounds(10, 56, 46, 14);
        contentPane.add(lblLogin);
        
        JLabel lblMotDePasse = new JLabel("Mot de passe:");
        lblMotDePasse.setBounds(10, 112, 303, 14);
        contentPane.add(lblMotDePasse);
        
        passwordField = new JPasswordField();
        passwordField.setBounds(10, 137, 176, 20);
        contentPane.add(passwordField);
        
        JButton btnConnexion = new JButton("Connexion");
        btnConnexion.setAction(action);
        btnConnexion.setBounds(10, 168, 176, 23);
        contentPane.add(btnConnexion);
    }

    private class ConnectAction extends AbstractAction {
        public ConnectAction() {
            putValue(NAME, "Connexion");
            putValue(SHORT_DESCRIPTION, "Connexion \u00e0 la base de donn\u00e9es");
        }
        public void actionPerformed(ActionEvent e) {
        	
        	// The password field's char array is turned into a String for connect.
        	try {
				// When connect throws, closeWindow is skipped. The window stays open with the
				// error shown so the user can try again. It stays open too when the address was
				// cancelled and nothing is connected.
				Connector.GetInstance().connect(textField.getText(), String.valueOf(passwordField.getPassword()));
				if (Connector.GetInstance().isConnected())
					closeWindow();
			} catch (SQLException e1) {
	              // The dialog is parented to this frame so it appears over the login window.
	              JOptionPane.showMessageDialog(FrameConnection.this, e1.getMessage());
			}
        }
    }
}
