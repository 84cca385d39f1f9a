/*
 * Step that builds a volume panel from its title and volume combination string, and on finish
 * unregisters that panel from the handler's voice so it no longer receives playback updates.
 */
package hsr.pma.testapp.selectiveAttention.pd;

import hsr.pma.testapp.selectiveAttention.app.StepHandler;
import hsr.pma.testapp.selectiveAttention.ui.VolumePanel;

import javax.swing.JPanel;

public class VolumeStep extends Step {

	private static final long serialVersionUID = 1L;

	private String title;

	private String volumeCombination;

	private VolumePanel panel;

	private StepHandler handler;

	public VolumeStep(String title, String volumeCombination) {
		super();
		this.title = title;
		this.volumeCombination = volumeCombination;
	}

	@Override
	public JPanel createPanel(StepHandler handler) {
		this.handler = handler;
		this.panel = new VolumePanel(handler, title, volumeCombination);
		return panel;
	}

	@Override
	public void finished() {
		// handler and panel are set only by createPanel, so finished must be called after it.
		handler.getVoice().deleteObserver(panel);
		panel = null;
	}
}
