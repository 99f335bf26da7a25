/*
 * Starts each Runnable it is given on a new thread and returns immediately.
 */
package zenrovel;

public class ParalelIslemYurutucu {
	
	
	void islemiYurut(Runnable pi) {
		try{
			(new Thread(pi)).start();
		}
		catch(Exception e){
			System.err.println("Exception in paralel işlem yürütücü");
			e.printStackTrace();
		}
		
	}

}
