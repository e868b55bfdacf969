/*
 * Loads a repository from a file and picks the format by its lower-cased extension: ".repos" is
 * read by Java deserialization, ".meta" through H2Util, and any other name is parsed as
 * change-list XML. For XML, an empty repository, with or without HM depending on the change list,
 * is built over a FakeConnectionData. The file's changes are then validated into it in simulation
 * mode.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeListRunner;
import com.quanotro.mrm.repository.h2.H2Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

public class MetUtil {

	public static class LoadRespositoryReturn {
		/**
		 * m_errors is filled only for change-list files; it stays null for ".repos" and ".meta".
		 */
		public MrmRepository m_repos;
		public List<ChangeError> m_errors;
	}
	
	/**
	 * Given a file, which can be a change list xml or self describing serialized form, return a repository
	 * along with the list of errors.
	 */
	public static LoadRespositoryReturn loadRepository(File file) throws Exception {
		LoadRespositoryReturn ret = new LoadRespositoryReturn();

		String filename = file.getName().toLowerCase();
		if (filename.endsWith(".repos")) { //$NON-NLS-1$
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				ret.m_repos = (MrmRepository)in.readObject();
			}
			finally {
				// The stream is closed even when readObject or the cast throws.
				in.close();
			}
		}
		else if (filename.endsWith(".meta")) { //$NON-NLS-1$
			ret.m_repos = H2Util.loadRepository(file);
		}
		else {
			ChangeList changeList = MetManagerXmlUtil.toChangeList(file);
			AbstractConnectionData connd = new FakeConnectionData();
			
			if (MetManagerXmlUtil.isHmEnabledChangelist(changeList)) {
				ret.m_repos = EmptyRepositoryFactory.createEmptyRepository(connd);
			}
			else {
				ret.m_repos = EmptyRepositoryFactory.createNonHmEmptyRepository(connd);
			}
			
			// set up connection data
			connd.setProperty( "simulationMode", Boolean.TRUE);
			ChangeListRunner runner = new ChangeListRunner();
			// Only the error list of the result is kept.
			ret.m_errors = runner.validateChangeList(connd, ret.m_repos, changeList.getChanges(), false).getErrors();
		}

		return ret;
	}
}
