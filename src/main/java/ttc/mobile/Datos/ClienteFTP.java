/*
 * Wraps an Apache Commons Net FTPClient for connecting, browsing, changing files and transferring
 * them between the device and an FTP server. ftpConnect creates the shared mFTPClient and must run
 * before any other method, since they all act on that one field; ftpDisconnect ends the session.
 * Every method catches exceptions and logs them, and each one except ftpPrintFilesList reports
 * failure as false, or as null for the working directory.
 */
package ttc.mobile.Datos;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class ClienteFTP {
	
	public FTPClient mFTPClient = null;
	 
	 /**
	  * Builds a new client on every call, replacing any earlier one, and returns true only when
	  * the server's greeting is positive and login succeeds.
	  */
	 public boolean ftpConnect(String host, String username, String password, int port) {
		  	boolean resp=false;
			try {
				mFTPClient = new FTPClient();
		        // conectando...
		        mFTPClient.connect(host, port);
		        
		        // Verificando respuesta
		        int reply = mFTPClient.getReplyCode();
		        // A 2xx reply such as 220 passes; a reply such as 421 skips login and returns
		        // false, leaving the socket connected.
		        if(FTPReply.isPositiveCompletion(reply)) {
		        resp = mFTPClient.login(username, password);
		        // Binary type moves bytes unchanged, with no line-ending conversion.
		        mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
		        // ir al modo passive local 
		        mFTPClient.enterLocalPassiveMode();
		        }
		    return resp;
		    } catch(Exception e) {
		    	Log.e("ClienteFTP", "Error al conectar al ftp "+host);
		    }
		    return resp;
		}

		/**
		 * Logs out before closing the socket; if ftpConnect never ran, the null field throws
		 * inside the try and this returns false.
		 */
		public boolean ftpDisconnect() {
			boolean resp=false;
			try {
			        mFTPClient.logout();
			        mFTPClient.disconnect();
			        resp=true;
			} catch (Exception e) {
				Log.e("ClienteFTP", "Error al desconectar el ftp");
			}
			return resp;
		}

		public String ftpGetCurrentWorkingDirectory() {
			String resp=null;
			try {		  
			    resp = mFTPClient.printWorkingDirectory();
			    return resp;
			} catch(Exception e) {
				Log.e("ClienteFTP","Error: no se puedo obtener el directorio de trabajo");
			}
			return resp;
			}

		public boolean ftpChangeDirectory(String directory_path) {
			boolean resp=false;
			try {		  
			  resp = mFTPClient.changeWorkingDirectory(directory_path);
			} catch(Exception e) {
				Log.d("ClienteFTP","Error: no se pudo cambiar al directorio "+directory_path);
			}
			return resp;
			}

		/**
		 * Only logs each entry's name and whether it is a file or a directory; nothing is
		 * returned.
		 */
		public void ftpPrintFilesList(String dir_path) {
			try {		  
			  FTPFile[] ftpFiles = mFTPClient.listFiles(dir_path);
			  int length = ftpFiles.length;
			            for (int i = 0; i < length; i++) {
			                String name = ftpFiles[i].getName();
			                boolean isFile = ftpFiles[i].isFile();
			                if (isFile) {
			                	Log.i("ClienteFTP", "File : " + name);
			                } else {
			                	Log.i("ClienteFTP", "Directory : " + name);
			                }
			            }
			} catch(Exception e) {
				Log.e("ClienteFTP","Error al listar ficheros del ftp");
			}
			}

		public boolean ftpMakeDirectory(String new_dir_path) {
			boolean resp=false;
			try {
				resp = mFTPClient.makeDirectory(new_dir_path);
			} catch(Exception e) {
				Log.e("ClienteFTP","Error: no se pudo crear el directorio "+new_dir_path);
			}
			return resp;
			}

		public boolean ftpRemoveDirectory(String dir_path) {
			boolean resp=false;
			try {
				resp = mFTPClient.removeDirectory(dir_path);
			} catch(Exception e) {
				Log.e("ClienteFTP","Error: no se pudo eliminar el directorio "+dir_path);
			}
			return resp;
			}

		public boolean ftpRemoveFile(String filePath) {
			boolean resp=false;
			try {
			  
			  resp = mFTPClient.deleteFile(filePath);
			} catch(Exception e) {
				Log.e("ClienteFTP","Error: no se pudo eliminar el fichero "+filePath);
			}
			return resp;
			}

		public boolean ftpRenameFile(String from, String to) {
			boolean resp=false;
			try {
			  resp =mFTPClient.rename(from, to);
			} catch(Exception e) {
				Log.e("ClienteFTP","No se pudo renombrar el fichero: "+from+" por: "+to);
			}
			return resp;
			}

		public boolean ftpDownload(String srcFilePath, String desFilePath) {
		    boolean status = false;
		    try {
		        // Opening the stream creates or truncates the local file before the transfer, so a
		        // failed download can leave it empty or partial; the finally block closes it
		        // either way.
		        FileOutputStream desFileStream = new FileOutputStream(desFilePath);
		        try {
		            status = mFTPClient.retrieveFile(srcFilePath, desFileStream);
		        } finally {
		            desFileStream.close();
		        }
		        
		    } catch(Exception e) {
		    	Log.e("ClienteFTP", "Error al descargar fichero: "+e.getMessage());
		    }
		    return status;
		}

		public boolean ftpUpload(String srcFilePath, String desFileName, String desDirectory) {
		    boolean status = false;
		    try {
		        FileInputStream srcFileStream = new FileInputStream(srcFilePath);
		        try {
		        // cambiando al directorio de destino
		        if (ftpChangeDirectory(desDirectory)) {
		            status = mFTPClient.storeFile(desFileName, srcFileStream);
		        }
		        } finally {
		            srcFileStream.close();
		        }
		        
		    } catch(Exception e) {
		    	Log.d("ClienteFTP", "upload failed");
		    }
		    return status;
		}

}
