package org.fmod;

/**
 * Stand-in for FMOD's audio output device (the sound library's Java side): there is no audio
 * device here, so start and stop only print.
 */
public class FMODAudioDevice {
	public void start() {
		System.out.println("[fmod] start");
	}

	public void stop() {
		System.out.println("[fmod] stop");
	}
}
