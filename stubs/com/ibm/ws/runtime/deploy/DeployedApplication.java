// Stand-in for the application server's deployed application; the host fills its fields.
package com.ibm.ws.runtime.deploy;

import com.ibm.websphere.models.config.appcfg.ApplicationConfig;

public class DeployedApplication {
	public String name;
	public Object moduleFile, extension, deploymentDescriptor;
	public ApplicationConfig serverConfiguration, clusterConfiguration;
	public MetaData metaData = new MetaData();

	public Object getModuleFile() {
		return moduleFile;
	}

	public Object getExtension() {
		return extension;
	}

	public String getName() {
		return name;
	}

	public Object getDeploymentDescriptor() {
		return deploymentDescriptor;
	}

	public ApplicationConfig getServerConfiguration() {
		return serverConfiguration;
	}

	public ApplicationConfig getClusterConfiguration() {
		return clusterConfiguration;
	}

	public MetaData getMetaData() {
		return metaData;
	}
}
