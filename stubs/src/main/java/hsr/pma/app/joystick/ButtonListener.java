/*
 * Stand-in for the host program's joystick listener, which cannot be had.
 */
package hsr.pma.app.joystick;

/**
 * Receives the joystick buttons the host passes on.
 */
public interface ButtonListener {

	void handleButtonPressed(int button);
}
