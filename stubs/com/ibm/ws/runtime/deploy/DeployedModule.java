// Stand-in for the application server's deployed web module; the host fills its fields.
package com.ibm.ws.runtime.deploy;

public class DeployedModule {
	public Object moduleDeployment, serverConfiguration, clusterConfiguration, deploymentDescriptor;
	public DeployedApplication deployedApplication;
	public ClassLoader classLoader;
	public MetaData metaData = new MetaData();

	public Object getModuleDeployment() {
		return moduleDeployment;
	}

	public DeployedApplication getDeployedApplication() {
		return deployedApplication;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public Object getServerConfiguration() {
		return serverConfiguration;
	}

	public Object getClusterConfiguration() {
		return clusterConfiguration;
	}

	public Object getDeploymentDescriptor() {
		return deploymentDescriptor;
	}

	public MetaData getMetaData() {
		return metaData;
	}
}
