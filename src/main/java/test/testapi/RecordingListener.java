/*
 * Handles the recognizer dialog's engine events for ApiTestActivity. While recording, onRecordData
 * turns each audio block into bytes and appends it to the activity's pcmBuffer, and onEngineResult
 * appends recognized text to the source and result fields. At the end, onEngineEnd turns the
 * dialog's returned bytes into the replay stream and copies pcmBuffer out to a file.
 */
package test.testapi;

import android.os.Environment;

import com.cyvomex.recognizer.OnEngineListenerPlus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

final class RecordingListener implements OnEngineListenerPlus {

	final ApiTestActivity	activity;

	RecordingListener(ApiTestActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onEngineEnd() {

		activity.uiHandler.sendEmptyMessage(14);// wait end
		// getObject is cast to byte[], and that array backs playStream, which the play-file button
		// hands to the TTS player.
		byte[] result = (byte[]) activity.recognizerDialog.getObject();
		com.cyvomex.util.Logger.debug("emp size:", result.length + "");

		activity.playStream = new ByteArrayInputStream(result);
		com.cyvomex.util.Logger.debug("mpcm size",
				activity.pcmBuffer.toByteArray().length + "");
		// Output goes to wave.pcm in a fixed folder under external storage. The folder is created
		// if missing and any old file is deleted, so each dump starts from an empty file.
		File f = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/zts api demo/pcm");
		if (!f.exists()) {
			f.mkdirs();
		}
		String target = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/zts api demo/pcm/wave.pcm";

		File target_file = new File(target);
		if (target_file.exists()) {
			target_file.delete();
		}

		try {
			FileOutputStream fout = new FileOutputStream(target);

			// Copies in 32 KiB chunks; read returns -1 once the buffer is used up, which ends the
			// loop.
			byte[] buff = new byte[32 * 1024];
			InputStream stream = new ByteArrayInputStream(activity.pcmBuffer
					.toByteArray());
			int tmp = -1;
			while ((tmp = stream.read(buff)) > 0) {
				fout.write(buff, 0, tmp);
			}
			fout.close();
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onEngineResult(List result, int errorCode,
			String errorDesc) {

		if (result != null) {
			// With two or more entries, the first goes to sourceEdit and the second to resultEdit,
			// and later ones are dropped: a, b appends a and b. With fewer entries, each one is
			// appended to sourceEdit.
			if (result.size() >= 2) {
				activity.sourceEdit.append(((String) result.get(0)).toString());
				activity.resultEdit.append(((String) result.get(1)).toString());
			} else {
				for (int i = 0; i < result.size(); i++) {
					activity.sourceEdit.append(((String) result.get(i)).toString());
				}
			}
		}
	}

	@Override
	public final void onEngineStart() {

	}

	@Override
	public final void onRecordData(short[] data, int len) {

		// The whole array is converted to little-endian bytes and appended to pcmBuffer.
		byte[] result0 = ApiTestActivity.shortsToBytes(data);
		try {
			activity.pcmBuffer.write(result0);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
