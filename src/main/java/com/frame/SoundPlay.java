/*
 * OpenSound turns the engine's channel count and bit depth into a streaming AudioTrack and starts
 * it, and it must come before PlayPCM, which writes to mTrack. Each PlayPCM call adds to a running
 * frame count and moves the track's notification marker to that total. The listener therefore
 * calls GameMG.OnSoundComplete once everything written so far has played. The close, pause and
 * resume calls do nothing while no track is open.
 */
package com.frame;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Plays the engine's PCM on an AudioTrack and tells the engine when a block has been played.
 */
public class SoundPlay {
	AudioTrack mTrack = null ;
	private int mFrameBytes = 2 ;
	private int mFramesWritten = 0 ;

	/**
	 * Returns 0 when AudioTrack refuses the format, 1 otherwise.
	 */
	public int OpenSound(int SampleRate, int NumChannel, int nbBits, int DataSize) {
		// Any channel count other than 2 counts as mono, and any bit depth other than 8 counts as
		// 16-bit.
		int channelConfig = NumChannel == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO ;
		int encoding = nbBits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT ;
		int minSize = AudioTrack.getMinBufferSize(SampleRate, channelConfig, encoding) ;
		if( minSize <= 0 ) {
			return 0 ;
		}
		// Releases any earlier track before the new one replaces it, and only once the format is
		// known to be supported.
		CloseSound() ;
		try {
			mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SampleRate, channelConfig, encoding,
					Math.max(DataSize, minSize), AudioTrack.MODE_STREAM) ;
		} catch (IllegalArgumentException e) {
			return 0 ;
		}
		// Bytes per frame. For example, stereo 16-bit gives 2 * 2 = 4 and mono 16-bit gives 2.
		mFrameBytes = (NumChannel == 2 ? 2 : 1) * (nbBits == 8 ? 1 : 2) ;
		mFramesWritten = 0 ;
		mTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
			public void onMarkerReached(AudioTrack track) {
				// the last block handed over has been played: ask the engine for the next one
				GameMG.OnSoundComplete() ;
			}
			public void onPeriodicNotification(AudioTrack track) {
			}
		}) ;
		mTrack.play() ;
		return 1 ;
	}

	/**
	 * Hands the samples over as little-endian bytes and returns how many samples the track took.
	 */
	public int PlayPCM(short[] src, int sampleCount) {
		ByteBuffer bytes = ByteBuffer.allocate(sampleCount * 2).order(ByteOrder.LITTLE_ENDIAN) ;
		bytes.asShortBuffer().put(src, 0, sampleCount) ;
		int written = mTrack.write(bytes.array(), 0, sampleCount * 2) ;
		if( written <= 0 ) {
			return 0 ;
		}
		// Example: 3 mono 16-bit samples write 6 bytes, which adds 6 / 2 = 3 frames, and the
		// marker moves to the new total.
		mFramesWritten += written / mFrameBytes ;
		mTrack.setNotificationMarkerPosition(mFramesWritten) ;
		// Converts bytes back to 16-bit samples, so the result counts samples, not frames.
		return written / 2 ;
	}

	public void CloseSound() {
		if( mTrack != null ) {
			mTrack.stop() ;
			mTrack.release() ;
			mTrack = null ;
		}
	}

	public void PauseSound() {
		if( mTrack != null ) {
			mTrack.pause() ;
		}
	}

	public void ResumeSound() {
		if( mTrack != null ) {
			mTrack.play() ;
		}
	}
}
