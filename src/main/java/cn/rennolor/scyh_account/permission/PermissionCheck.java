/*
 * Probes whether the camera and microphone actually work by opening them, rather than asking the
 * permission system. Both checks release what they open. isAudio also stores the computed minimum
 * buffer size in a shared static field.
 */
package cn.rennolor.scyh_account.permission;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class PermissionCheck {
    // 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    // 音频获取源
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    //缓冲区字节大小
    public static int bufferSizeInBytes;
    // 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    // 设置音频采样率，44100是目前的标准，但是某些设备仍然支持22050，16000，11025
    public static int sampleRateInHz = 44100;


    /**
     * Returns false if opening the camera or round-tripping its parameters throws, for example
     * when another app holds it or access is denied; the camera is released whenever it was
     * opened.
     */
    public static boolean isCamera() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return canUse;
            }
        }
        return canUse;
    }

    /**
     * Recording counts as usable only if the recorder reaches the recording state; a start failure
     * is logged and then read through that state instead.
     */
    public static boolean isAudio() {
        boolean canUse = true;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        //开始录制音频
        try {
            // 防止某些手机崩溃
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();

        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            canUse = false;
        } else {
            canUse = true;
        }
        if (canUse) {
            // Stop runs only after a successful start; release runs in every case.
            audioRecord.stop();
        }
        audioRecord.release();
        return canUse;

    }


}
