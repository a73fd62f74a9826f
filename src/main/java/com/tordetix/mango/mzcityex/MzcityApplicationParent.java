/*
 * Base application class whose startup reads overrides from a bundled config.txt, sends usage
 * reports, installs a crash handler that uploads Java stack traces, and uploads a native crash
 * dump left on disk by an earlier run. Reports and uploads run on background threads through
 * httpGet and httpPost, and they use mSerial and mLocalDataPath from the superclass. Action codes
 * that have been reported are recorded, one byte each, in send_init_report.dat, and a code found
 * there is not sent again. It also handles string commands through operate and asks for
 * confirmation before exiting when the back key is pressed.
 */
package com.tordetix.mango.mzcityex;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.tordetix.android.MangoApplication;
import com.tordetix.android.Platform;
import com.tordetix.mango.GlobalVar;
import com.tordetix.mango.ndk.NDKApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class MzcityApplicationParent extends NDKApplication{
    /**
     * channelCode, dumpUrl and userReportUrl are defaults that getConfigData can override;
     * gameCode and serialCode have no config key.
     */
    protected String					channelCode     = "CGWPIP99";
    protected String					gameCode        = "12";

    protected String					serialCode      = "";
    protected String                    dumpUrl         = "http://203.0.113.1:7070/BreakpadServer/dumpupload";
    protected String                    userReportUrl   = "http://203.0.113.2:7070/catrack/cat";
	/**
	 * These three fields are evaluated once at construction, so a card mounted or removed later
	 * doesn't change hasSdCard.
	 */
	private  String fileDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Mulu01/Mulu02/Mulu03";
    private  String fileName = "ok.mp4";
    private boolean hasSdCard = "mounted".equals(Environment.getExternalStorageState());

    public MzcityApplicationParent(Activity main) {
        super(main);
		
        Canvas.GL_VERSION = 2;
        GlobalVar.hasVidioView = true;
    }

    @Override
    public void preCreate(Bundle icicle) {
        // The config has to be read first, so that the report below and the dump upload use the
        // overridden channel and URLs.
        getConfigData();


        super.preCreate(icicle);

        // -119 is sent here and -109 after postCreate; each is skipped once it has been recorded.
        sendUserReport(-119,gameCode,channelCode);

        // This handler replaces the default for every thread: it uploads the stack trace and then
        // ends the process with status 0.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
    		@Override
    		public void uncaughtException(Thread thread, Throwable ex) {
    			sendjavadump(ex);
    			System.exit(0);
    		}
    	});

    	postDumpFile();
    }

    @Override
    public void postCreate(Bundle icicle)
    {
        super.postCreate(icicle);
        sendUserReport(-109,gameCode,channelCode);
    }

	public void sendjavadump(Throwable ex){		
		// The stack trace is captured in memory, printed to stdout and uploaded with dump version
		// 3; if the version name lookup fails, the upload is skipped without any message.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try{
		ex.printStackTrace(new PrintStream(baos));
		}finally{
		  try { baos.close(); } catch (Exception ignored) {}   
		}
		System.out.println(baos.toString());
		String projectCode = "mzcity";
		try{			
			String currentVerName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			postJAVADumpFile(projectCode,currentVerName,channelCode,3,baos.toString());
		}
		catch(Exception e){
			
		}
		
	}
	/**
	 * Packet layout: the "pipdump" tag plus two version digits (none for versions other than 1 and
	 * 3), then five modified-UTF-8 strings (project, version, channel, serial, and "javadump" plus
	 * a random UUID as the dump name), then a 4-byte big-endian length and the body, which is
	 * gzip-compressed when the version is above 1.
	 */
	public void postJAVADumpFile(String projectname,String verName,String Channelcode,int dumpVersion,String printstack){
		try{
			String stackstr = printstack + "\n"+ getModel();
			byte[] dumpData = stackstr.getBytes();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(out);
			dos.writeBytes("pipdump");
			switch(dumpVersion)
			{
				case 1:
					dos.writeBytes("01");
					break;
				case 3:			
					dos.writeBytes("03");
					break;
			}
			dos.writeUTF(projectname);
			dos.writeUTF(verName);
			dos.writeUTF(Channelcode);
			dos.writeUTF(mSerial);
			dos.writeUTF("javadump" + UUID.randomUUID().toString());
			if (dumpVersion > 1) {
				ByteArrayOutputStream bosgz = new ByteArrayOutputStream();
				GZIPOutputStream gzos = new GZIPOutputStream(bosgz);
				gzos.write(dumpData);
				gzos.flush();
				gzos.close();
				dumpData = bosgz.toByteArray();
			}						
			dos.writeInt(dumpData.length);
			dos.write(dumpData);
			byte[] vmData  = ("javaPrintStackTrace").getBytes();
					
			// The trailer's length includes the 4-byte version int that follows; here the version
			// is 0 and the payload is the marker text.
			dos.writeInt(vmData.length + 4);
			dos.writeInt(0);
			dos.write(vmData);				
			dos.flush();
			dumpData = out.toByteArray();

			Log.e("postDumpFile",projectname +" " + verName + " " + Channelcode);
			// This local variable shadows the dumpUrl field, so Java dumps go to this fixed
			// endpoint whatever config.txt says.
			String dumpUrl = "http://203.0.113.1:7070/BreakpadServer/dumpupload_java";
			httpPost(dumpUrl, dumpData);					
			dos.close();
			out.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
    /**
     * config.txt is read from the classpath root; if it is missing, the method returns and the
     * defaults stay in place.
     */
    protected void getConfigData() {
        String txt = "";
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(100000);
            InputStream in = NDKApplication.class.getResourceAsStream("/config.txt");
            if (in == null)
                return;
            byte[] buf = new byte[1024];
            while (true) {
                int len = in.read(buf);
                if (len <= 0)
                    break;
                bos.write(buf, 0, len);
            }
            in.close();
            txt = bos.toString();

            bos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Lines end only at CR; a following LF is skipped, and a bare LF doesn't end a line. A
        // last line with no CR is never parsed. Keys are trimmed but values are not, so "channel=
        // X\r\n" gives " X". Unknown keys are ignored, and a later duplicate overwrites an earlier
        // one.
        int start = -1;
        for (int i = 0; i < txt.length(); i++) {
            if (txt.charAt(i) == 0x0D) {
                String subLine = txt.substring(start + 1, i);
                // Moving i onto the LF makes start point at it, so the next line begins after the
                // pair.
                if (i + 1 < txt.length() && txt.charAt(i + 1) == 0x0A) {
                    i++;
                }
                // 跳过空行和以 # 开头的注释行
                if (subLine.length() > 0 && subLine.charAt(0) != '#') {
                    int split = subLine.indexOf('=');
                    if (split != -1) {
                        String property = subLine.substring(0, split).trim();

                        if ("channel".equals(property)) {
                            channelCode = subLine.substring(split+1, subLine.length());
                        }
                        else if ("dumpUrl".equals(property)) {
                            dumpUrl = subLine.substring(split+1, subLine.length());
                        }
                        else if ("userReportUrl".equals(property)) {
                            userReportUrl = subLine.substring(split+1, subLine.length());
                        }
                    }
                }
                start = i;
            }
        }
    }

    /**
     * Opening with "rw" creates an empty file if there is none; on any error an empty array is
     * returned, so callers treat a failure the same as no data.
     */
    protected synchronized byte[] loadFileData(String fileName) {
        try {
            RandomAccessFile randomFile = new RandomAccessFile(mLocalDataPath + "/"+fileName, "rw");
            byte[] buf = new byte[(int) randomFile.length()];
            randomFile.readFully(buf);
            randomFile.close();
            return buf;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return new byte[0];
    }

    protected synchronized void saveFileData(String fileName, byte [] buf)
    {
        FileOutputStream fos = null;
        try
        {
            // The file is overwritten, and write errors are swallowed.
            fos = new FileOutputStream(mLocalDataPath + "/"+fileName);
            fos.write(buf);
        }
        catch(Exception e)
        {
            
        }
        finally
        {
            if(fos!=null){try{fos.close();}catch(Exception e){}}
        }
    }
    
    /**
     * Load, extend and save all lock on this object, so appends from concurrent report threads on
     * it don't lose each other's bytes. Only the low byte of action is kept, e.g. -119 is stored
     * as 0x89.
     */
    protected synchronized void appendAction(String fileName,int action){
        byte[] data = loadFileData(fileName);
        byte[] newdata = new byte[data.length+1];
        System.arraycopy(data, 0, newdata, 0, data.length);
        newdata[data.length] = (byte)action;
        saveFileData( fileName, newdata);
    }

    protected void sendUserReport(final int action,final String gameID,final String channelCode) {
        new Thread() {
            public void run() {
                // Each stored byte is sign-extended before the comparison, so only codes in
                // -128..127 can match their record.
                byte[] data = loadFileData("send_init_report.dat");
                for(int i=0;i<data.length;i++){
                    if(action==data[i])
                        return;
                }

                String varSerial = mSerial;
                String varVersion = "";
                try
                {
                    varVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
                String varModel = GlobalVar.getUIModel();
                // Spaces in the model string become %20 so that it can go into the query string.
                String varJVMCode = getModel().replaceAll(" ", "%20");

                String url = MzcityApplicationParent.this.userReportUrl+"?game="+gameID+"&action="+action+"&cid="+varSerial+"&version="+varVersion+"&model="+varModel+"&pmodel="+varJVMCode+"&channel="+channelCode;
                try {
                    // The action is recorded only after httpGet returns without an IOException, so
                    // a failed report is tried again on the next start.
                    httpGet(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                appendAction("send_init_report.dat", action);
            }
        }.start();
    }
	/**
	 * dumpFile.dat holds an int version, a UTF dump name and trailing VM data, and the dump body
	 * is in "<name>.dat". Both files are deleted before the upload, so a failed upload is not
	 * retried. If the marker file is missing, opening it throws, and the exception is caught and
	 * printed.
	 */
	protected void postDumpFile()
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    // With the version set to 3, the packet gets the "03" tag and a gzip body.
                    int dumpVersion = 3;

                    RandomAccessFile randomFile = new RandomAccessFile(mLocalDataPath+"/dumpFile.dat", "r");
                    if(randomFile!=null && randomFile.length()>0)
                    {
                        int vmDataVersion = randomFile.readInt();
                        String dumpF = randomFile.readUTF();
                        byte[] vmData = new byte[(int) randomFile.length() - (int)randomFile.getFilePointer()];
                        randomFile.read(vmData);
                        randomFile.close();
                        new File(mLocalDataPath+"/dumpFile.dat").delete();

                        RandomAccessFile f = new RandomAccessFile(mLocalDataPath+"/"+dumpF + ".dat", "r");
                    	byte[] dumpData = new byte[(int)f.length()];
                    	f.readFully(dumpData);
                        f.close();
                        new File(mLocalDataPath+"/"+dumpF + ".dat").delete();

                        ByteArrayOutputStream out = new ByteArrayOutputStream();

                        if (dumpVersion != 2)
                        {
		                    DataOutputStream dos = new DataOutputStream(out);
		                    dos.writeBytes("pipdump");
		                    switch(dumpVersion)
		                    {
		                    	case 1:             
		                    		dos.writeBytes("01");
		                    		break;
		                    	case 3:			
		                    		dos.writeBytes("03");
		                    		break;
		                    }
		                    dos.writeUTF("mzcity");
		                    
		                    // The header matches the Java dump packet, except that the dump name
		                    // comes from the marker file.
		                    dos.writeUTF(MangoApplication.context.getPackageManager().getPackageInfo(MangoApplication.context.getPackageName(), 0).versionName);
		                    dos.writeUTF(channelCode);
		                    dos.writeUTF(mSerial);                    
		                    dos.writeUTF(dumpF);
				
		                    if(dumpVersion > 1)
		                    {
			                    ByteArrayOutputStream bosgz = new ByteArrayOutputStream();
	                            GZIPOutputStream gzos = new GZIPOutputStream(bosgz);
	                            gzos.write(dumpData);
	                            gzos.flush();
	                            gzos.close();	                    	
			                	dumpData = bosgz.toByteArray();
		                    }
		                    
		                    dos.writeInt(dumpData.length);
		                    dos.write(dumpData);
		                    
		                    // The trailer carries the VM data version read from the marker file,
		                    // and the packet goes to the dumpUrl field, which config.txt can set.
		                    dos.writeInt(vmData.length+4);
		                    dos.writeInt(vmDataVersion);
                		    dos.write(vmData);
                		    
		                    dos.flush();
		                    dumpData = out.toByteArray();
		                    
		                    httpPost(dumpUrl, dumpData);
		                    dos.close();
		                    out.close();
                        }
                        else
                        {
	                        // This layout writes the "02" tag and the header strings as raw bytes
	                        // with no length prefixes.
	                        out.write('p');
	                        out.write('i');
	                        out.write('p');
	                        out.write('d');
	                        out.write('u');
	                        out.write('m');
	                        out.write('p');
	                        out.write('0');
	                        out.write('2');
	                    	out.write(("mzcity").getBytes());
	                    	out.write((MangoApplication.context.getPackageManager().getPackageInfo(MangoApplication.context.getPackageName(), 0).versionName).getBytes());
	                    	out.write((channelCode).getBytes());
	                    	out.write((mSerial).getBytes());
	                    	out.write(dumpF.getBytes());

                            ByteArrayOutputStream bosgz = new ByteArrayOutputStream();
                            GZIPOutputStream gzos = new GZIPOutputStream(bosgz);
                            gzos.write(dumpData);
                            gzos.flush();
                            gzos.close();	                    	
		                	dumpData = bosgz.toByteArray();
		                	
		                	int length=dumpData.length;
				        	// out.write keeps only the low 8 bits, so these four shifts emit the
				        	// length big-endian, e.g. 300 becomes 00 00 01 2C.
				        	out.write(length>>24);
				        	out.write(length>>16);
				        	out.write(length>>8);
				        	out.write(length);
				        	out.write(dumpData);
				        	
				        	length=vmData.length+4;
					        out.write(length>>24);
					        out.write(length>>16);
					        out.write(length>>8);
					        out.write(length);
					        out.write(vmDataVersion>>24);
					        out.write(vmDataVersion>>16);
					        out.write(vmDataVersion>>8);
					        out.write(vmDataVersion);
		        		    out.write(vmData);
	
		        		    dumpData = out.toByteArray();
		        		    
	                        String dumpUrl = "http://203.0.113.1:7070/BreakpadServer/dumpupload_z";
	                        httpPost(dumpUrl, dumpData);
						
	                    	out.close();
                        }                        
                    }
                    else
                    {
                        randomFile.close();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * "SendUserReport" takes params as an int action code, and a bad number is caught and printed
     * below. Any command ending in "videoset" deletes the file in fileDirPath through
     * Platform.invoke.
     */
    public void operate(String cmd, String params) throws IOException {
        try {
            if("SendUserReport".equals(cmd)){
                this.sendUserReport(Integer.parseInt(params),gameCode,channelCode);
            }
    		if (cmd.endsWith("videoset")) {
				Platform.invoke(new Runnable() {
					public void run() {
						String filePath=fileDirPath+"/"+fileName;
						try {
							File fileDir=new File(fileDirPath);
							// The file is deleted when the directory exists, or when no card is
							// mounted; only a missing directory on a mounted card just prints a
							// message.
							if (!fileDir.exists() && hasSdCard) {
								//存储目录不存在且有SD卡
								System.out.println("要存储的目录不存在");
							}
							else{
								//如果文件存在则删除
								File file=new File(filePath);
								if (file.exists()) {
									file.delete();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
            
				});
				
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected boolean onKeyBackDown() {
        // A Form gets its own onBack; any other screen gets a confirm alert. The method returns
        // true in both cases.
        Display display = Display.getDisplay(midlet);
        final Displayable current = display.getCurrent();

        if (current instanceof Form) {
            ((Form) current).onBack();
        } else {
            Alert alert = new Alert(MZCityConst.ALERT_TITLE, MZCityConst.NOTICE_CONTENT, null, AlertType.INFO);
            alert.addCommand(new Command(MZCityConst.OK_BUTTON, Command.STOP, 0));
            alert.addCommand(new Command(MZCityConst.CANCEL_BUTTON, Command.BACK, 0));
            alert.setCommandListener(new CommandListener() {
                public void commandAction(Command c, Displayable d) {
                    // The STOP command exits; the BACK command puts back the screen the alert covered.
                    if (c.getCommandType() == Command.STOP) {
                        try {
                            // A destroy failure is ignored so that the activity still finishes.
                            midlet.doDestroyApp(true);
                        } catch (MIDletStateChangeException e) {
                        }

                        MangoApplication.context.finish();
                    } else {
                        Display.getDisplay(midlet).setCurrent(current);
                    }
                }
            });
            Display.getDisplay(midlet).setCurrent(alert);
        }

        return true;
    }
}
