package hsr.pma.testapp.selectiveAttention.app;

import hsr.pma.testapp.selectiveAttention.pd.FeedbackStep;
import hsr.pma.testapp.selectiveAttention.pd.RuleStep;
import hsr.pma.testapp.selectiveAttention.pd.Step;
import hsr.pma.testapp.selectiveAttention.pd.TestStep;
import hsr.pma.testapp.selectiveAttention.pd.TestsequenceStep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Randomized step builder for exercise and test steps.
 * <p>
 */
public class RandomizedStepGenerator implements Serializable{

	private static final long	serialVersionUID	= 1L;
	private static final int	TRIPLET				= 3;
	/**
	 * Seeded with the current time, so two generators created in the same millisecond produce the
	 * same sequences.
	 */
	private Random				random				= new Random(System
															.currentTimeMillis());
	private Application			app;

	/**
	 * Creates a new RandomizedStepGenerator.
	 * <p>
	 */
	public RandomizedStepGenerator(Application app) {
		this.app = app;
	}

	/**
	 * Builds and returns a complete exercise sequence.
	 * <p>
	 * 
	 * @param alphabet
	 *            characters the stimuli are built from
	 * @param duration
	 *            display duration for stimulus
	 * @param feedbackduration
	 *            display duration of feedback for stimulus
	 * @param critical
	 *            number of critical stimulus
	 * @param frequency
	 *            how frequently the critical stimulus are shown
	 * @param testStepQuantity
	 *            amount stimulus
	 * @param ruleStepText
	 *            description text for users
	 * @param ruleGap
	 *            display duration for description text
	 * @param instruction
	 *            true -> if instruction
	 * @return a complete exercise sequence
	 */
	public List<Step> buildExercisesequence(String alphabet, int duration,
			int feedbackduration, int critical, int frequency,
			int testStepQuantity, String ruleStepText, int ruleGap,
			boolean instruction) {
		List<Step> steps = buildTestsequence(alphabet, duration, critical,
				frequency, testStepQuantity, ruleStepText, ruleGap);
		// inject feedbackSteps
		if (instruction) {
			// Each inserted FeedbackStep lands at i+1 and is skipped on the next pass because it
			// is not a TestStep. For example, [Rule, T1, T2, Seq] becomes [Rule, T1, F1, T2, F2,
			// Seq].
			for (int i = 0; i < steps.size(); i++) {
				if (steps.get(i) instanceof TestStep) {
					steps.add(i + 1, new FeedbackStep((TestStep) steps.get(i),
							feedbackduration));
				}
			}

			return steps;
		} else {
			return steps;
		}
	}

	/**
	 * Builds and returns a complete test sequence.
	 * <p>
	 * 
	 * @param alphabet
	 *            characters the stimuli are built from
	 * @param duration
	 *            display duration for stimulus
	 * @param critical
	 *            number of critical stimulus
	 * @param frequency
	 *            how frequently the critical stimulus are shown
	 * @param testStepQuantity
	 *            amount stimulus
	 * @param ruleStepText
	 *            description text for users
	 * @param ruleGap
	 *            display duration for description text
	 * @return a complete test sequence
	 */
	public List<Step> buildTestsequence(String alphabet, int duration,
			int critical, int frequency, int testStepQuantity,
			String ruleStepText, int ruleGap) {
		List<Step> steps = new ArrayList<Step>();

		String[] criticalsequences = buildCritical(alphabet, critical);
		String[] teststepsequences = buildTestStepSequences(alphabet,
				criticalsequences, frequency, testStepQuantity);

		// Layout: one RuleStep, then testStepQuantity TestSteps, then one TestsequenceStep that
		// groups them.
		steps.add(new RuleStep(ruleStepText, criticalsequences, ruleGap));

		TestStep[] tests = new TestStep[teststepsequences.length];
		for (int i = 0; i < teststepsequences.length; i++) {
			tests[i] = new TestStep(teststepsequences[i], duration,
					doesContain(teststepsequences[i], criticalsequences));
			steps.add(tests[i]);
		}

		steps.add(new TestsequenceStep(tests, app));

		return steps;
	}

	private boolean doesContain(String subject, String[] collection) {
		for (String s : collection) {
			// Null entries are skipped because the arrays are checked while they are only partly
			// filled.
			if (s != null && s.equals(subject)) {
				return true;
			}
		}
		return false;
	}

	private String[] buildTestStepSequences(String alphabet,
			String[] criticalsequences, int frequency, int testStepQuantity) {
		String[] teststepsequences = new String[testStepQuantity];
		// Fills every slot with a unique non-critical triplet. This loops forever if the alphabet
		// cannot supply enough distinct triplets.
		for (int i = 0; i < teststepsequences.length; i++) {
			String next;
			do {
				next = buildTriplet(alphabet);
			} while (doesContain(next, teststepsequences)
					|| doesContain(next, criticalsequences));
			teststepsequences[i] = next;
		}

		// Overwrites `frequency` distinct slots with critical triplets, picked with repetition.
		// This needs frequency <= testStepQuantity.
		int[] criticalplacement = buildRandom(frequency, testStepQuantity);
		for (int i = 0; i < criticalplacement.length; i++) {
			String chosenCriticalSequence;
			chosenCriticalSequence = criticalsequences[criticalsequences.length - 1 > 0 ? random
					.nextInt(criticalsequences.length)
					: 0];
			teststepsequences[criticalplacement[i]] = chosenCriticalSequence;
		}

		return teststepsequences;
	}

	/**
	 * Returns `amount` distinct ints in [0, max). This loops forever if amount > max, and nextInt
	 * throws if max <= 0.
	 */
	private int[] buildRandom(int amount, int max) {
		int[] res = new int[amount];
		for (int i = 0; i < amount; i++) {
			// -1 never equals a drawn index, so unfilled slots cannot cause false duplicates.
			res[i] = -1;
		}

		for (int i = 0; i < res.length; i++) {
			boolean isDuplicate;
			do {
				isDuplicate = false;
				int next = random.nextInt(max);
				for (int placed : res) {
					if (placed == next) {
						isDuplicate = true;
						break;
					}
				}
				if (!isDuplicate) {
					res[i] = next;
				}
			} while (isDuplicate);
		}
		return res;
	}

	private String[] buildCritical(String alphabet, int count) {
		String[] criticalsequences = new String[count];
		for (int i = 0; i < criticalsequences.length; i++) {
			String next;
			do {
				next = buildTriplet(alphabet);
			} while (doesContain(next, criticalsequences));
			criticalsequences[i] = next;
		}
		return criticalsequences;
	}

	private String buildTriplet(String alphabet) {
		StringBuilder res = new StringBuilder();

		// Indices fall in [0, length-1]. For "ABCDE" they are 0..4, so the alphabet needs at least
		// three characters to get three distinct ones.
		int[] placement = buildRandom(TRIPLET, alphabet.length());

		for (int index : placement) {
			res.append(alphabet.charAt(index));
		}
		return res.toString();
	}

}
